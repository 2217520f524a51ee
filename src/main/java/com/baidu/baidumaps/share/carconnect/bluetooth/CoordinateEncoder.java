package com.baidu.baidumaps.share.carconnect.bluetooth;

/**
 * Writes a coordinate for the car's KML message. The car takes coordinates in 1/256 of an arc
 * second (degrees x 921600), as a whole number in decimal text; negative values keep their sign.
 */
public class CoordinateEncoder {

    private CoordinateEncoder() {
    }

    public static String encode(long units) {
        return Long.toString(units);
    }
}
