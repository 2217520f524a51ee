package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

/**
 * Reads one segment (step) of a transit plan: the first step of leg 0 of the route, at the
 * given segment index.
 */
public class BusSegmentUtil {

    private BusSegmentUtil() {
    }

    /** The segment's first step, or null when the route, leg or segment does not exist. */
    private static Bus.Routes.Legs.Steps.Step getStep(Bus bus, int routeIndex, int segmentIndex) {
        if (bus == null || routeIndex < 0 || routeIndex >= bus.getRoutesCount()) {
            return null;
        }
        Bus.Routes route = bus.getRoutes(routeIndex);
        if (route.getLegsCount() == 0) {
            return null;
        }
        Bus.Routes.Legs leg = route.getLegs(0);
        if (segmentIndex < 0 || segmentIndex >= leg.getStepsCount()) {
            return null;
        }
        Bus.Routes.Legs.Steps steps = leg.getSteps(segmentIndex);
        return steps.getStepCount() > 0 ? steps.getStep(0) : null;
    }

    /** Where the segment ends (map coordinates), or null when unknown. */
    public static Point getSegmentEndPoint(Bus bus, int routeIndex, int segmentIndex) {
        Bus.Routes.Legs.Steps.Step step = getStep(bus, routeIndex, segmentIndex);
        if (step == null || step.getSendLocationCount() < 2) {
            return null;
        }
        return PBConvertUtil.decryptPointFromArray(step.getSendLocationList());
    }

    /** Name of the place the segment ends at, or "" when unknown. */
    public static String getSegmentEndName(Bus bus, int routeIndex, int segmentIndex) {
        Bus.Routes.Legs.Steps.Step step = getStep(bus, routeIndex, segmentIndex);
        return step == null || step.getEndAddress() == null ? "" : step.getEndAddress();
    }
}
