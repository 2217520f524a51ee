package com.baidu.mapframework.common.beans;

/**
 * The search-in-this-area button of the map was used.
 */
public class MapSearchEvent extends BaseEvent {
    public enum EVENT {
        EVENT_CLICK, EVENT_VISIABLE, EVENT_GONE
    }

    public final EVENT mEvent;

    public MapSearchEvent(EVENT event) {
        this.mEvent = event;
    }
}
