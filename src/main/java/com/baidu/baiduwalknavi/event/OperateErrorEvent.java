package com.baidu.baiduwalknavi.event;

/**
 * Posted when walk-navigation campaign data could not be loaded; code -1 is a network error.
 */
public class OperateErrorEvent {
    public final int code;

    public OperateErrorEvent(int code) {
        this.code = code;
    }
}
