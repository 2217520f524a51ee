package com.baidu.wnplatform.model.datastruct;

/**
 * One reading of the phone's attitude for walk navigation: heading, pitch and roll in degrees,
 * and the accelerometer axes.
 */
public class WSensorData implements Cloneable {
    public double heading;
    public double pitch;
    public double roll;
    public float accx;
    public float accy;
    public float accz;

    @Override
    public WSensorData clone() {
        try {
            return (WSensorData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
