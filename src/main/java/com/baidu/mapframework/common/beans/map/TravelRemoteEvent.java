package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * The cloud switch of travel tips, for a city.
 */
public class TravelRemoteEvent extends BaseEvent {
    public boolean showTravelTips;
    public int cityId;

    public TravelRemoteEvent(boolean showTravelTips, int cityId) {
        this.showTravelTips = showTravelTips;
        this.cityId = cityId;
    }
}
