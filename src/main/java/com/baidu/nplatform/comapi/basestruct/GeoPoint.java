package com.baidu.nplatform.comapi.basestruct;

/** A position of the navigation map in units of 1e-5 degree (latitudeE6 / longitudeE6). */
public class GeoPoint {
    private int latitudeE6 = Integer.MIN_VALUE;
    private int longitudeE6 = Integer.MIN_VALUE;

    public GeoPoint() {
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        this.longitudeE6 = longitudeE6;
        this.latitudeE6 = latitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    /** Set and inside the valid range of longitude and latitude. */
    public boolean isValid() {
        return latitudeE6 != Integer.MIN_VALUE && longitudeE6 != Integer.MIN_VALUE
                && Math.abs(latitudeE6) <= 9000000 && Math.abs(longitudeE6) <= 18000000
                && !(latitudeE6 == 0 && longitudeE6 == 0);
    }

    @Override
    public String toString() {
        return "GeoPoint[" + longitudeE6 + "," + latitudeE6 + "]";
    }
}
