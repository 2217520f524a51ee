package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * Asks the location button to switch to a position mode.
 */
public class PositionStatusEvent extends BaseEvent {
    private final MapViewConfig.PositionStatus positionStatus;

    public PositionStatusEvent(MapViewConfig.PositionStatus positionStatus) {
        this.positionStatus = positionStatus;
    }

    public MapViewConfig.PositionStatus getPositionStatus() {
        return positionStatus;
    }
}
