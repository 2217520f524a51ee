package com.baidu.platform.comapi.map.event;

/** Posted while a finger moves on the map. */
public class MapOnTouchMoveEvent {
}
