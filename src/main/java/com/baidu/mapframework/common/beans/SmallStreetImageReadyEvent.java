package com.baidu.mapframework.common.beans;

/**
 * The small street-view picture of a place is ready.
 */
public class SmallStreetImageReadyEvent extends BaseEvent {
    public final String uid;

    public SmallStreetImageReadyEvent(String uid) {
        this.uid = uid;
    }
}
