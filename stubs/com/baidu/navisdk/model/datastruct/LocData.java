// Stand-in for the car-navigation SDK's location record; a plain data holder.
package com.baidu.navisdk.model.datastruct;

public class LocData implements Cloneable {
    public double longitude = -1;
    public double latitude = -1;
    public float speed = 0;
    public float direction = 0;
    public float accuracy = 0;
    public double altitude = 0;
    public int satellitesNum = 0;
    public int locType = 0;
    public long time = 0;

    public boolean isValid() {
        return longitude != -1 && latitude != -1;
    }

    /**
     * The location as the map's location overlay reads it.
     */
    public String toLocationOverlayJsonString(boolean realTask) {
        return "{\"dataset\":[{\"ptx\":" + longitude + ",\"pty\":" + latitude
                + ",\"radius\":" + accuracy + ",\"direction\":" + direction
                + ",\"iconarrownor\":\"NormalLocArrow\",\"iconarrowfoc\":\"FocusLocArrow\""
                + ",\"realtask\":" + (realTask ? 1 : 0) + "}]}";
    }

    @Override
    public LocData clone() {
        try {
            return (LocData) super.clone();
        } catch (CloneNotSupportedException e) {
            LocData copy = new LocData();
            copy.longitude = longitude;
            copy.latitude = latitude;
            return copy;
        }
    }
}
