package com.baidu.platform.comapi.map.event;

/** Posted when the user moves the map. */
public class MapMoveEvent {
}
