package com.baidu.baidumaps.ugc.common;

/**
 * Posted when a subscribe/unsubscribe request finishes; type is the request kind passed in.
 */
public class SubscribeChangeEvent {
    public int type;
    public boolean success;

    public SubscribeChangeEvent(int type) {
        this.type = type;
    }
}
