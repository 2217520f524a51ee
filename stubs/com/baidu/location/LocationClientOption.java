// Stand-in for the location SDK's client options; keeps what is set.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public LocationMode mode = LocationMode.Hight_Accuracy;
    public boolean needAddress;
    public boolean openGps;
    public String coorType = "wgs84";
    public String prodName;
    public int scanSpan;
    public int autoNotifyInterval;
    public float autoNotifyDistance;
    public int autoNotifyMode;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setProdName(String name) {
        prodName = name;
    }

    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenAutoNotifyMode(int mode, int interval, float distance) {
        autoNotifyMode = mode;
        autoNotifyInterval = interval;
        autoNotifyDistance = distance;
    }
}
