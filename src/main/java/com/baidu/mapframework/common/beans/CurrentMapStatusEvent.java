package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * The position mode of the map changed; carries the mode before the change.
 */
public class CurrentMapStatusEvent extends BaseEvent {
    private final MapViewConfig.PositionStatus laststatus;

    public CurrentMapStatusEvent(MapViewConfig.PositionStatus laststatus) {
        this.laststatus = laststatus;
    }

    public MapViewConfig.PositionStatus getLaststatus() {
        return laststatus;
    }
}
