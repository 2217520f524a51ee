package com.baidu.platform.comapi.map.event;

/** Posted when a zoom button is clicked. */
public class MapZoomClickEvent {
}
