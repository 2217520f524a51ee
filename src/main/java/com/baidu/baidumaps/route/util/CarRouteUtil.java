package com.baidu.baidumaps.route.util;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.result.RouteDataManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the current car route result (the Cars answer of the route search and the per-route Car
 * data kept by RouteSearchManager): names and points of start and end, per-route distance, time,
 * tolls and steps, the through points, and the driving preference; and starts navigation on the
 * chosen route.
 */
public class CarRouteUtil {
    /** Below this straight distance (m) the destination counts as nearby. */
    private static final int NEARBY_DISTANCE = 1000;
    /** Above this straight distance (m) no commute traffic bar is drawn. */
    private static final int TRAFFIC_BAR_MAX_DISTANCE = 50000;
    /** Above this straight distance (m) home/company is too far for a commute card. */
    private static final int TOO_FAR_DISTANCE = 100000;
    /** Above this straight distance (m) a trip gets no traffic bar. */
    private static final int TRIP_TOO_FAR_DISTANCE = 200000;

    private static BaiduMapItemizedOverlay.OnTapListener tapListener;

    private CarRouteUtil() {
    }

    // ---- the result ----

    /** The current car route answer, or null before any car search. */
    public static Cars getCars() {
        return RouteSearchManager.getInstance().carsResult;
    }

    public static Cars getRouteResult() {
        return getCars();
    }

    public static Cars getCarRoute() {
        return getCars();
    }

    public static Cars getCarRouteData() {
        return getCars();
    }

    public static Cars parseCars(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return Cars.parseFrom(data);
        } catch (InvalidProtocolBufferMicroException e) {
            return null;
        }
    }

    public static boolean hasCarResult() {
        return isValidRoute(getCars());
    }

    public static boolean isRouteResultReady() {
        return hasCarResult();
    }

    public static boolean isValidRoute(Cars cars) {
        return cars != null && cars.hasContent() && cars.getContent().getRoutesCount() > 0;
    }

    public static int getRouteCount() {
        Cars cars = getCars();
        return isValidRoute(cars) ? cars.getContent().getRoutesCount() : 0;
    }

    /** Car data of the focused route (navigation side), or null. */
    public static Car getCarResult() {
        return getCarResult(RouteSearchManager.getInstance().getCarFocus());
    }

    public static Car getCarResult(int index) {
        List<Car> carList = RouteSearchManager.getInstance().carList;
        if (carList == null || index < 0 || index >= carList.size()) {
            return null;
        }
        return carList.get(index);
    }

    public static boolean hasRoute(Car car) {
        return car != null && car.getRoutesCount() > 0;
    }

    /** The route of the Car data at the index, or null. */
    public static Car.Routes getCarRoute(int index) {
        Car car = getCarResult(index);
        return hasRoute(car) ? car.getRoutes(0) : null;
    }

    /** Route state of the page: 1 when a car result is shown, 0 otherwise. */
    public static int getCurrentState() {
        return hasCarResult() ? 1 : 0;
    }

    public static boolean isAvailable(int state) {
        return state > 0;
    }

    /** A new car answer was applied: the long-distance data starts over. */
    public static void notifyCarsUpdated() {
        RouteDataManager.getInstance().isSearching = false;
    }

    /** Long-distance information of the answer was updated. */
    public static void notifyLongDistanceUpdated() {
        RouteDataManager.getInstance().isSearching = false;
    }

    /** The answer's driving preference becomes the one the next search uses. */
    public static void refreshCarInfo(Cars cars) {
        if (cars != null && cars.hasOption() && cars.getOption().hasPrefer()) {
            RouteSettings.getInstance().setRouteStrategy(cars.getOption().getPrefer());
        }
    }

    // ---- start, end and through points ----

    private static Cars.Option optionOf(Cars cars) {
        return cars != null && cars.hasOption() ? cars.getOption() : null;
    }

    private static Cars.Option.End lastEnd(Cars cars) {
        Cars.Option option = optionOf(cars);
        if (option == null || option.getEndCount() == 0) {
            return null;
        }
        return option.getEnd(option.getEndCount() - 1);
    }

    public static String getStartName(Cars cars) {
        Cars.Option option = optionOf(cars);
        return option != null && option.hasStart() ? option.getStart().getWd() : "";
    }

    public static String getStartUid(Cars cars) {
        Cars.Option option = optionOf(cars);
        return option != null && option.hasStart() ? option.getStart().getUid() : "";
    }

    public static Point getStartPoint(Cars cars) {
        Cars.Option option = optionOf(cars);
        if (option == null || !option.hasStart() || option.getStart().getSptCount() < 2) {
            return null;
        }
        return PBConvertUtil.decryptPointFromArray(option.getStart().getSptList());
    }

    public static String getEndName(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        return end == null ? "" : end.getWd();
    }

    public static String getEndUid(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        return end == null ? "" : end.getUid();
    }

    public static Point getEndPoint(Cars cars) {
        Cars.Option.End end = lastEnd(cars);
        if (end == null || end.getSptCount() < 2) {
            return null;
        }
        return PBConvertUtil.decryptPointFromArray(end.getSptList());
    }

    /** The end as a navigation node. */
    public static RouteNode getEndNode(Cars cars) {
        Point end = getEndPoint(cars);
        if (end == null) {
            return null;
        }
        return NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(end, false),
                getEndName(cars), getEndUid(cars));
    }

    private static List<CommonSearchNode> throughNodes() {
        CommonSearchParam param = RouteSearchController.getInstance().getRouteSearchParam();
        return param == null || param.mThroughNodes == null
                ? new ArrayList<CommonSearchNode>() : param.mThroughNodes;
    }

    private static boolean samePoint(Point pt, GeoPoint geo) {
        return pt != null && geo != null && pt.getIntX() == (int) geo.getLongitude()
                && pt.getIntY() == (int) geo.getLatitude();
    }

    /** Index of the through point at the map point, or -1. */
    public static int getThroughNodeIndex(GeoPoint point) {
        return findThroughIndex(point);
    }

    public static int findThroughIndex(GeoPoint point) {
        List<CommonSearchNode> nodes = throughNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (samePoint(nodes.get(i).pt, point)) {
                return i;
            }
        }
        return -1;
    }

    public static RouteSearchNode getThroughNode(int index) {
        List<CommonSearchNode> nodes = throughNodes();
        if (index < 0 || index >= nodes.size()) {
            return null;
        }
        CommonSearchNode node = nodes.get(index);
        RouteSearchNode result = new RouteSearchNode();
        result.keyword = node.keyword;
        result.pt = node.pt;
        result.uid = node.uid;
        result.type = node.type;
        return result;
    }

    /** The through points as map items (title: name, snippet: index). */
    public static ArrayList<OverlayItem> getThroughOverlayItems() {
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        List<CommonSearchNode> nodes = throughNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Point pt = nodes.get(i).pt;
            if (pt != null) {
                items.add(new OverlayItem(new GeoPoint(pt.getDoubleY(), pt.getDoubleX()), nodes.get(i).keyword,
                        String.valueOf(i)));
            }
        }
        return items;
    }

    public static void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static void setRouteTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static BaiduMapItemizedOverlay.OnTapListener getTapListener() {
        return tapListener;
    }

    // ---- per-route figures ----

    private static Cars.Content.Routes routeOf(Cars cars, int index) {
        if (!isValidRoute(cars) || index < 0 || index >= cars.getContent().getRoutesCount()) {
            return null;
        }
        return cars.getContent().getRoutes(index);
    }

    private static Cars.Content.Routes focusedRoute(int index) {
        return routeOf(getCars(), index);
    }

    /** Length of the route in metres. */
    public static int getDistance(Cars cars, int index) {
        Cars.Content.Routes route = routeOf(cars, index);
        int total = 0;
        if (route != null) {
            for (Cars.Content.Routes.Legs leg : route.getLegsList()) {
                total += leg.getDistance();
            }
        }
        return total;
    }

    public static int getCarDistance(Cars cars, int index) {
        return getDistance(cars, index);
    }

    public static int getRouteLength(Cars cars, int index) {
        return getDistance(cars, index);
    }

    /** Driving time of the route in seconds. */
    public static int getDuration(Cars cars, int index) {
        Cars.Content.Routes route = routeOf(cars, index);
        int total = 0;
        if (route != null) {
            for (Cars.Content.Routes.Legs leg : route.getLegsList()) {
                total += leg.getDuration();
            }
        }
        return total;
    }

    public static int getCarDuration(Cars cars, int index) {
        return getDuration(cars, index);
    }

    public static int getRouteDuration(Cars cars, int index) {
        return getDuration(cars, index);
    }

    public static int getPassTime(Cars cars, int index) {
        return getDuration(cars, index);
    }

    /** Label of the route ("推荐", "距离短" ...), or "". */
    public static String getRouteDesc(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null && route.hasDesc() ? route.getDesc() : "";
    }

    public static String getPreferName(int index) {
        return getRouteDesc(index);
    }

    /** Taxi fare of the route in yuan, or "" when the answer has none. */
    public static String getTaxiPrice(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null && route.hasTaxiPrice() ? route.getTaxiPrice() : "";
    }

    public static String getCarTaxiPrice(int index) {
        return getTaxiPrice(index);
    }

    /** Length in metres of the congested parts of the route. */
    public static int getCongestionLength(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null ? route.getCongestionLength() : 0;
    }

    /** Number of traffic lights as text, or "" when unknown. */
    public static String getTrafficLights(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null && route.getLightNum() > 0 ? String.valueOf(route.getLightNum()) : "";
    }

    /** Toll of the route in yuan as text, or "" when free or unknown. */
    public static String getTollCharge(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null && route.getToll() > 0 ? String.valueOf(route.getToll()) : "";
    }

    public static String getCarRouteTitle() {
        Cars cars = getCars();
        String start = getStartName(cars);
        String end = getEndName(cars);
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return "驾车方案";
        }
        return start + "到" + end;
    }

    /** The steps of the navigation engine's route at the index, all legs in order. */
    public static List<Car.Routes.Legs.Steps> getCarRouteSteps(int index) {
        List<Car.Routes.Legs.Steps> result = new ArrayList<Car.Routes.Legs.Steps>();
        Car.Routes route = getCarRoute(index);
        if (route != null) {
            for (Car.Routes.Legs leg : route.getLegsList()) {
                result.addAll(leg.getStepsList());
            }
        }
        return result;
    }

    /** The steps of the route at the index (its legs' step ranges into the answer's steps). */
    public static List<Cars.Content.Steps> getCarsSteps(int index) {
        List<Cars.Content.Steps> result = new ArrayList<Cars.Content.Steps>();
        Cars cars = getCars();
        Cars.Content.Routes route = routeOf(cars, index);
        if (route == null) {
            return result;
        }
        int stepCount = cars.getContent().getStepsCount();
        for (Cars.Content.Routes.Legs leg : route.getLegsList()) {
            for (Cars.Content.Routes.Legs.Stepis range : leg.getStepisList()) {
                for (int i = range.getS(); i < range.getS() + range.getN() && i < stepCount; i++) {
                    if (i >= 0) {
                        result.add(cars.getContent().getSteps(i));
                    }
                }
            }
        }
        return result;
    }

    /** Fills data with one item per step ("instructions", "turn") and returns the steps. */
    public static List<Cars.Content.Steps> buildSteps(ArrayList<HashMap<String, Object>> data, int position) {
        List<Cars.Content.Steps> steps = getCarsSteps(position);
        if (data != null) {
            for (Cars.Content.Steps step : steps) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("instructions", step.getInstructions());
                item.put("turn", step.getTurn());
                data.add(item);
            }
        }
        return steps;
    }

    // ---- where the user is on the route ----

    /** The step of the car route nearest to the location, or null off the route. */
    public static Car.Routes.Legs.Steps findCurrentStep(LocationManager.LocData loc, Car car) {
        if (loc == null || !hasRoute(car)) {
            return null;
        }
        Car.Routes.Legs.Steps best = null;
        double bestDist = Double.MAX_VALUE;
        for (Car.Routes.Legs leg : car.getRoutes(0).getLegsList()) {
            for (Car.Routes.Legs.Steps step : leg.getStepsList()) {
                List<Integer> path = step.getSpathList();
                for (int i = 0; i + 1 < path.size(); i += 2) {
                    double d = Math.hypot(path.get(i) - loc.longitude, path.get(i + 1) - loc.latitude);
                    if (d < bestDist) {
                        bestDist = d;
                        best = step;
                    }
                }
            }
        }
        // Farther than 200 m from every point of the route counts as off the route.
        return bestDist <= 200 ? best : null;
    }

    /** Direction (degrees from north, clockwise) of the step at the location. */
    public static int calcRouteAngle(Car.Routes.Legs.Steps step, LocationManager.LocData loc) {
        if (step == null || step.getSpathCount() < 4) {
            return 0;
        }
        List<Integer> path = step.getSpathList();
        double dx = path.get(path.size() - 2) - path.get(0);
        double dy = path.get(path.size() - 1) - path.get(1);
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(dx, dy)));
        return (angle + 360) % 360;
    }

    /** Straight distance (m) from the current location to the point, -1 without either. */
    public static double distanceFrom(Point point) {
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (point == null || loc == null || !LocationManager.getInstance().isLocationValid()) {
            return -1;
        }
        return Math.hypot(point.getDoubleX() - loc.longitude, point.getDoubleY() - loc.latitude);
    }

    public static boolean isLocationReady() {
        return LocationManager.getInstance().isLocationValid();
    }

    public static boolean isNearby(double distance) {
        return distance >= 0 && distance < NEARBY_DISTANCE;
    }

    public static boolean shouldHideTrafficBar(double distance) {
        return distance > TRAFFIC_BAR_MAX_DISTANCE;
    }

    public static boolean isTooFar(double distance) {
        return distance > TOO_FAR_DISTANCE;
    }

    public static boolean isTooFarForTrip(double distance) {
        return distance > TRIP_TOO_FAR_DISTANCE;
    }

    // ---- driving preference ----

    /** The saved driving preference (navigation values, bit 0x20: avoid the plate's limits). */
    public static int getCarPrefer() {
        return RouteSettings.getInstance().getRouteStrategy();
    }

    public static int getSavedPrefer() {
        return getCarPrefer();
    }

    public static int getSavedPreference() {
        return getCarPrefer();
    }

    public static int getDefaultPrefer() {
        return getCarPrefer();
    }

    public static int getPreference() {
        return getCarPrefer();
    }

    public static int getPreferType() {
        return getCarPrefer();
    }

    public static int getRoutePreference(FavSyncRoute route) {
        return route != null && route.userPrefer != 0 ? route.userPrefer : getCarPrefer();
    }

    /** The saved preference already uses the planner's values; these keep it as it is. */
    public static int convertPrefer(int prefer) {
        return prefer;
    }

    public static int convertPreference(int prefer) {
        return prefer;
    }

    public static int convertToNaviPrefer(int prefer) {
        return prefer;
    }

    public static int toPlanPreference(int prefer) {
        return prefer;
    }

    public static int toRoutePrefer(int prefer) {
        return prefer;
    }

    /** Search scene of a keyword search along the route, as the planner numbers it. */
    public static int convertPos(int scene) {
        return scene;
    }

    /**
     * Request parameters of a commute route check for the place (home or company): from the
     * current location ("sn") to the place's point, else its name ("en").
     */
    public static HashMap<String, Object> buildKeywordParam(String label, HashMap<String, Object> place) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (place != null) {
            param.putAll(place);
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            RouteNodeInfo sn = new RouteNodeInfo();
            sn.setKeyword("我的位置");
            sn.setLocation(new Point(loc.longitude, loc.latitude));
            RouteNodeInfo en = new RouteNodeInfo();
            en.setKeyword((String) place.get("ItemTitle"));
            Point pt = RouteSearchUtils2.getItemGeoPoint(place);
            if (pt != null) {
                en.setLocation(pt);
            }
            param.put("sn", sn);
            param.put("en", en);
        }
        param.put("label", label);
        param.put("prefer", getCarPrefer());
        return param;
    }

    // ---- the state of the page ----

    public static boolean isOnline() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext());
    }

    /** The answer was planned on the device without network. */
    public static boolean isOfflineResult() {
        return hasCarResult() && !isOnline();
    }

    /** Hint shown when the network answer could not be used. */
    public static String getNetToast() {
        return isOfflineResult() ? "网络不可用，已为您离线算路" : "";
    }

    /** 0: navigation, 1: needs a disclaimer first, 2: not supported (route abroad). */
    public static int getNaviType() {
        return getNaviRegionType() == 0 ? 0 : 2;
    }

    /** 0 for a domestic route, 1 for a route abroad. */
    public static int getNaviRegionType() {
        return getRouteMode();
    }

    /** 1 selects the international wording. */
    public static int getRouteMode() {
        Cars cars = getCars();
        return cars != null && cars.hasOption() && cars.getOption().getInternational() ? 1 : 0;
    }

    public static boolean isLightNavEnabled() {
        return getRouteMode() == 0;
    }

    public static boolean isLightNavBlocked() {
        return BaiduNaviManager.getInstance().isNaviBegin();
    }

    public static boolean isRouteSortEnabled() {
        return getRouteCount() > 0;
    }

    public static boolean isFavoriteHidden() {
        return false;
    }

    public static boolean isDrivingModeIdle() {
        return !BaiduNaviManager.getInstance().isNaviBegin();
    }

    // ---- navigation ----

    /** Identifier of the route at the index for the planner (its position). */
    public static int getRouteIdAt(Cars cars, int index) {
        return routeOf(cars, index) == null ? 0 : index;
    }

    /** Navigation handle (mrsl) of the route at the index, or "". */
    public static String getRouteNavId(int index) {
        Cars.Content.Routes route = focusedRoute(index);
        return route != null && route.hasMrsl() ? route.getMrsl() : "";
    }

    public static String getNaviRouteIndex(int index) {
        return getRouteNavId(index);
    }

    public static String getRouteIndex(int index) {
        return getRouteNavId(index);
    }

    /** Plans again from the current location to the end and starts navigation. */
    public static boolean launchNaviByEntry(int entry) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        RouteNode end = getEndNode(getCars());
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        if (activity == null || end == null || loc == null) {
            showNaviError(entry);
            return false;
        }
        RouteNode start = NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(new Point(loc.longitude, loc.latitude), false), "我的位置", null);
        boolean started = BaiduNaviManager.getInstance().launchNavigator(activity, start, end, null,
                getCarPrefer(), true, entry);
        if (!started) {
            showNaviError(entry);
        }
        return started;
    }

    public static boolean startNaviByRoutePlan(int entry) {
        return launchNaviByEntry(entry);
    }

    public static void showNaviError(int entry) {
        MToast.show(AppContextHolder.getAppContext(), "导航启动失败，请稍后重试");
    }
}
