package com.baidu.baiduwalknavi.routebook.event;

/**
 * Posted to show another route book (cid).
 */
public class RouteBookSwitchEvent {
    public String cid;

    public RouteBookSwitchEvent() {
    }

    public RouteBookSwitchEvent(String cid) {
        this.cid = cid;
    }
}
