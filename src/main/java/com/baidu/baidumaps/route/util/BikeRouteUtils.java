package com.baidu.baidumaps.route.util;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteConstants;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The walking-plan helpers applied to the cycling plan (the WalkPlan answer stored under result
 * type 25): its start and end, steps, length, time, climbs and list items.
 */
public class BikeRouteUtils extends WalkRouteUtil {
    /** Result type of the cycling plan in the search result store. */
    public static final int BIKE_RESULT_TYPE = 25;

    /** The current cycling plan, or null before any bike search. */
    public static WalkPlan getBikePlan() {
        return (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(BIKE_RESULT_TYPE);
    }

    /** For cycling pages the plan shown is the cycling plan. */
    public static WalkPlan getWalkPlan() {
        return getBikePlan();
    }

    public static WalkPlan getCurrentPlan() {
        return getBikePlan();
    }

    public static WalkPlan getCurrentWalkPlan() {
        return getBikePlan();
    }

    /** The plan handed to the cycling navigator. */
    public static WalkPlan getNaviRouteData() {
        return getBikePlan();
    }

    public static boolean isRouteValid(WalkPlan plan) {
        return plan != null && plan.getRoutesCount() > 0 && plan.getRoutes(0).getLegsCount() > 0;
    }

    public static Point getStartLocation(WalkPlan plan) {
        return getStartPoint(plan);
    }

    public static Point getEndLocation(WalkPlan plan) {
        return getEndPoint(plan);
    }

    public static List<WalkPlan.Routes.Legs.Steps> getSteps(WalkPlan plan) {
        return getWalkSteps(plan);
    }

    /** All steps of the plan's first route, legs in order. */
    public static List<WalkPlan.Routes.Legs.Steps> getRouteSteps(WalkPlan plan) {
        return getWalkSteps(plan);
    }

    public static List<WalkPlan.Routes.Legs.Steps> getBikeSteps(WalkPlan plan) {
        return getWalkSteps(plan);
    }

    public static int getBikeTaxiPrice(WalkPlan plan) {
        return getTaxiPrice(plan);
    }

    /** Riding time in seconds. */
    public static int getDuration(WalkPlan plan) {
        return getTotalDuration(plan);
    }

    /** Length in metres. */
    public static int getDistance(WalkPlan plan) {
        return getTotalDistance(plan);
    }

    public static int getRouteDistance(WalkPlan plan) {
        return getTotalDistance(plan);
    }

    private static WalkPlan.Routes firstRoute(WalkPlan plan) {
        return plan != null && plan.getRoutesCount() > 0 ? plan.getRoutes(0) : null;
    }

    /** Total ascent along the route in metres. */
    public static int getHeightUp(WalkPlan plan) {
        WalkPlan.Routes route = firstRoute(plan);
        return route != null && route.hasRa() ? route.getRa() : 0;
    }

    /** Total descent along the route in metres. */
    public static int getHeightDown(WalkPlan plan) {
        WalkPlan.Routes route = firstRoute(plan);
        return route != null && route.hasRd() ? route.getRd() : 0;
    }

    /** Length of the climbing parts in metres. */
    public static int getClimb(WalkPlan plan) {
        WalkPlan.Routes route = firstRoute(plan);
        return route != null && route.hasClimb() ? route.getClimb() : 0;
    }

    public static int getClimbUp(WalkPlan plan) {
        return getClimb(plan);
    }

    /** 0: the plan's paths are in degrees × 100000, 1: in map coordinates. */
    public static int getCoordinateType(WalkPlan plan) {
        return plan != null && plan.hasOption() && plan.getOption().hasCoordType()
                ? plan.getOption().getCoordType() : 1;
    }

    /** Route length divided by the straight distance between start and end, for the cycling plan. */
    public static double getRouteRatio() {
        WalkPlan plan = getBikePlan();
        Point start = getStartPoint(plan);
        Point end = getEndPoint(plan);
        if (start == null || end == null) {
            return 0;
        }
        double straight = Math.hypot(end.getDoubleX() - start.getDoubleX(), end.getDoubleY() - start.getDoubleY());
        if (straight == 0) {
            return 0;
        }
        return getTotalDistance(plan) / straight;
    }

    public static double getDetourRatio() {
        return getRouteRatio();
    }

    /** The steps of all legs of all the plans joined into one leg (for a whole route book). */
    public static WalkPlan.Routes.Legs mergeWalkPlans(ArrayList<WalkPlan> plans) {
        WalkPlan.Routes.Legs merged = new WalkPlan.Routes.Legs();
        if (plans == null) {
            return merged;
        }
        for (WalkPlan plan : plans) {
            for (WalkPlan.Routes.Legs.Steps step : getWalkSteps(plan)) {
                merged.addSteps(step);
            }
        }
        return merged;
    }

    /** List items of the cycling plan: start, one item per step, end. */
    public static void buildRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        WalkPlan plan = getBikePlan();
        if (plan == null) {
            return;
        }
        for (WalkPlan.Routes.Legs.Steps step : getWalkSteps(plan)) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            if (step.getTurnType() >= 0 && step.getTurnType() < RouteConstants.TURN_ICONS_UP.length) {
                item.put("ItemImageUp", RouteConstants.TURN_ICONS_UP[step.getTurnType()]);
                item.put("ItemImageDown", RouteConstants.TURN_ICONS_DOWN[step.getTurnType()]);
            } else {
                item.put("ItemImage", R.drawable.icon_nav_node);
            }
            item.put("ItemInstrution", step.getInstructions());
            item.put("ItemStreetScape", step.getHasPanid());
            listItem.add(item);
        }
        HashMap<String, Object> startMap = new HashMap<String, Object>();
        startMap.put("ItemImage", R.drawable.nav_route_result_start_point);
        startMap.put("ItemInstrution", getStartName(plan));
        listItem.add(0, startMap);
        HashMap<String, Object> endMap = new HashMap<String, Object>();
        endMap.put("ItemImage", R.drawable.nav_route_result_end_point);
        endMap.put("ItemInstrution", getEndName(plan));
        listItem.add(endMap);
    }
}
