package com.baidu.mapframework.location;

/**
 * The place name of the current position, answered to LocationManager.requestLocationTag.
 */
public class MyLocationEvent {
    private final String myLocation;

    public MyLocationEvent(String myLocation) {
        this.myLocation = myLocation;
    }

    public String getMyLocation() {
        return myLocation;
    }
}
