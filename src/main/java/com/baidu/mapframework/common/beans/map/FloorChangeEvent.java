package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * The floor shown in an indoor map changed.
 */
public class FloorChangeEvent extends BaseEvent {
    public String currentFloorStr;
    public String buildingId;

    public FloorChangeEvent(String currentFloorStr, String buildingId) {
        this.currentFloorStr = currentFloorStr;
        this.buildingId = buildingId;
    }
}
