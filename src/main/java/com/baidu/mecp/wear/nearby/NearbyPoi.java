/*
 * Plain data holder for one nearby place: coordinates, name, address, uid, price, a position index
 * and a distance kept both as text and as a number. It has no logic, and each getter returns
 * exactly what its setter stored.
 */
package com.baidu.mecp.wear.nearby;

public class NearbyPoi {
    private double locationX;
    private double locationY;
    private String name;
    private String address;
    /**
     * Display form of the distance; it is independent of distanceNumber, and no code here keeps
     * the two in sync.
     */
    private String distance;
    /**
     * Position index set by callers; nothing here checks its range.
     */
    private int indexInPB;
    private double distanceNumber;
    private String uid;
    private String price;

    public String getUid() {
        return uid;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public int getIndexInPB() {
        return indexInPB;
    }

    public void setIndexInPB(int mIndexInPB) {
        this.indexInPB = mIndexInPB;
    }

    public double getLocationX() {
        return locationX;
    }

    public void setLocationX(double mLocationX) {
        this.locationX = mLocationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public void setLocationY(double mLocationY) {
        this.locationY = mLocationY;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String mAddress) {
        this.address = mAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String mDistance) {
        this.distance = mDistance;
    }

    public double getDistanceNumber() {
        return distanceNumber;
    }

    public void setDistanceNumber(double mDistanceNumber) {
        this.distanceNumber = mDistanceNumber;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }

    public String getPrice() {
        return price;
    }
}
