package com.baidu.platform.comapi.basestruct;

/**
 * A geographic position given as (latitude, longitude); in map coordinates latitude is the
 * Mercator y and longitude the Mercator x.
 */
public class GeoPoint {
    private double latitude;
    private double longitude;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitude = latitudeE6;
        this.longitude = longitudeE6;
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLatitudeE6() {
        return (int) latitude;
    }

    public int getLongitudeE6() {
        return (int) longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitudeE6(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitudeE6(int longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint g = (GeoPoint) o;
        return Double.compare(g.latitude, latitude) == 0 && Double.compare(g.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "GeoPoint: Latitude: " + latitude + ", Longitude: " + longitude;
    }
}
