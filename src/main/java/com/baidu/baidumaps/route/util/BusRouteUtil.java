package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;

/**
 * Figures read from a transit result.
 */
public class BusRouteUtil {

    private BusRouteUtil() {
    }

    /**
     * Total time in seconds of the plan at index (all its legs); 0 when the result has no such
     * plan.
     */
    public static int getBusDuration(Bus bus, int index) {
        if (bus == null || index < 0 || index >= bus.getRoutesCount()) {
            return 0;
        }
        Bus.Routes route = bus.getRoutes(index);
        int total = 0;
        for (int i = 0; i < route.getLegsCount(); i++) {
            total += route.getLegs(i).getDuration();
        }
        return total;
    }
}
