/*
 * Pairs a MapStatus with a duration; the one-argument constructor uses duration 0. Both values are
 * fixed at construction and exposed only through getters.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.MapStatus;

public class MapStatusEvent2 extends BaseEvent {

    private MapStatus mapStatus;
    private long duration;

    public MapStatusEvent2(MapStatus mMapStatus, long mDuration) {
        mapStatus = mMapStatus;
        duration = mDuration;
    }

    public MapStatusEvent2(MapStatus mMapStatus) {
        this(mMapStatus, 0);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public long getDuration() {
        return duration;
    }

}
