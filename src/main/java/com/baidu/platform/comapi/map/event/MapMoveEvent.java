package com.baidu.platform.comapi.map.event;

/** Posted when the user moves the map. */
public class MapMoveEvent {
    /** Whether the map logo shows after the move. */
    public boolean isShowLogo;
}
