package com.baidu.wnplatform.model.datastruct;

import android.text.TextUtils;

/**
 * A location fix used by walk and bike navigation.
 */
public class WLocData implements Cloneable {
    /** Location kinds handed to the engine. */
    public static final int LOC_TYPE_GPS = 1;
    public static final int LOC_TYPE_NETWORK = 2;

    public double longitude = -1;
    public double latitude = -1;
    public double altitude = 0;
    public float speed = 0;
    public float direction = 0;
    public float accuracy = 0;
    public String buildingId;
    public String floorId;
    public int indoorState = 0;
    public boolean isIndoorMode = false;
    /** How a network fix was made (wifi, cell...); empty for GPS fixes. */
    public String networkLocType;
    /** 0 WGS84, 1 GCJ02, 2 BD09LL. */
    public int coordType = 0;

    public int getLocType() {
        if (TextUtils.isEmpty(networkLocType) || "gps".equalsIgnoreCase(networkLocType)) {
            return LOC_TYPE_GPS;
        }
        return LOC_TYPE_NETWORK;
    }

    public boolean isValid() {
        return longitude != -1 && latitude != -1;
    }

    @Override
    public WLocData clone() {
        try {
            return (WLocData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "WLocData[" + longitude + "," + latitude + ",speed=" + speed + ",dir=" + direction
                + ",acc=" + accuracy + "]";
    }
}
