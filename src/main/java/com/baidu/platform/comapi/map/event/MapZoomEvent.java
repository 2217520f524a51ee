package com.baidu.platform.comapi.map.event;

/** Posted when the map zoom level changes. */
public class MapZoomEvent {
}
