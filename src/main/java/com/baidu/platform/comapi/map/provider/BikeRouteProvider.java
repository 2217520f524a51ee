package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.WalkPlan;

/** Drawing data of a cycling plan (same geometry as a walking plan, drawn as a bike line). */
public class BikeRouteProvider extends WalkRouteProvider {
    public BikeRouteProvider(WalkPlan plan) {
        super(plan, false);
        lineType = TYPE_BIKE;
    }
}
