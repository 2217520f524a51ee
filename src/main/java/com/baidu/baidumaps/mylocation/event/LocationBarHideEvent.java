package com.baidu.baidumaps.mylocation.event;

/**
 * Asks the home map to close the "my location" bar.
 */
public class LocationBarHideEvent {
}
