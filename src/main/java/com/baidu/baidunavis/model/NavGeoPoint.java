package com.baidu.baidunavis.model;

/**
 * A longitude/latitude point in micro-degrees (value * 1e6), as the navigation engine takes it.
 */
public class NavGeoPoint {
    private int mLongitudeE6;
    private int mLatitudeE6;

    public NavGeoPoint() {
    }

    public NavGeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    public double getLongitude() {
        return mLongitudeE6 / 1e6;
    }

    public double getLatitude() {
        return mLatitudeE6 / 1e6;
    }

    public boolean isValid() {
        return mLongitudeE6 != 0 && mLatitudeE6 != 0;
    }

    @Override
    public String toString() {
        return "NavGeoPoint[" + mLongitudeE6 + "," + mLatitudeE6 + "]";
    }
}
