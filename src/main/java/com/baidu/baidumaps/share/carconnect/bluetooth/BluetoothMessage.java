package com.baidu.baidumaps.share.carconnect.bluetooth;

/**
 * A place sent to the car over Bluetooth: who sends it, the place's name, address, phone,
 * description and its encoded coordinates (see CoordinateEncoder).
 */
public class BluetoothMessage {
    private String name;
    private String address;
    private String phone;
    private String latitude;
    private String longitude;
    private String description;
    private String sendName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }
}
