package com.baidu.mapframework.braavos.event;

/**
 * Web height changed.
 * <p>
 */
public class WebHeightChangedEvent {
    public int newHeight;
}
