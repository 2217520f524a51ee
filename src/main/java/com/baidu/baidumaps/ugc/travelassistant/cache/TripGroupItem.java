package com.baidu.baidumaps.ugc.travelassistant.cache;

import com.baidu.entity.pb.TaResponse;

/**
 * One trip row in the trip list: the trip data of a day group and whether its card is expanded.
 */
public class TripGroupItem {
    public TaResponse.MLTripGroupData tripGroup;
    public boolean expanded;

    public TripGroupItem(TaResponse.MLTripGroupData tripGroup) {
        this.tripGroup = tripGroup;
    }
}
