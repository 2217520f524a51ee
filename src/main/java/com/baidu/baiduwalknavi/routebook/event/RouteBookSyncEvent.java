package com.baidu.baiduwalknavi.routebook.event;

/**
 * Posted when syncing route books ends; resultCode 0 is success.
 */
public class RouteBookSyncEvent {
    public int resultCode;

    public RouteBookSyncEvent() {
    }

    public RouteBookSyncEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
