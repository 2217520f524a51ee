package com.baidu.mapframework.common.streetscape;

/**
 * The street-view bubble on the map was tapped; data holds its parameters as a query text.
 */
public class StreetBubbleClickEvent {
    public String data;
}
