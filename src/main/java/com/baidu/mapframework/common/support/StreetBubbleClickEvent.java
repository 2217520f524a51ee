package com.baidu.mapframework.common.support;

/**
 * A street-view popup on the map was tapped; panoId names its panorama.
 */
public class StreetBubbleClickEvent {
    public String panoId;
}
