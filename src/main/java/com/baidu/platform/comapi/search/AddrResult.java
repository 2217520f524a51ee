package com.baidu.platform.comapi.search;

/** Reverse-geocode answer: the address of a point and POIs around it. */
public class AddrResult {
    public static class GeoPoiInfo {
    }

    public enum Type {
    }
}
