package com.baidu.mapframework.common.beans;

/**
 * A picture of the given type is ready.
 */
public class ImageReadyEvent extends BaseEvent {
    public final String type;

    public ImageReadyEvent(String type) {
        this.type = type;
    }
}
