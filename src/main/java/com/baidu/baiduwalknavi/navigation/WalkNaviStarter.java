/*
 * Launches walk navigation from a stored route plan, or from a car or bus navigation handoff,
 * after a chain of checks that can stop the launch with a toast. The plan path runs startNavi,
 * then startNaviWithLocation, which checks distances, registers this object as a GPS listener and
 * either shows a dialog asking to enable GPS or calls startNaviNow. startNaviNow stops listening
 * and calls startNaviByMode, which builds an EntryParam and hands it to WalkNaviLauncher. While
 * GPS is off, provider callbacks rerun the same choice, so switching GPS on in settings resumes
 * the launch. The context must be an Activity because it is cast on every launch and dialog path.
 */
package com.baidu.baiduwalknavi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.data.NaviRouteInfo;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.JarEntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.baiduwalknavi.util.GpsPermissionChecker;
import com.baidu.baiduwalknavi.ui.WNavigatorProvider;
import com.baidu.baiduwalknavi.ui.WalkNaviLauncher;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.model.LocModel;

public class WalkNaviStarter implements LocationListener {

    /**
     * Mode value sent both to the navigator and to the EntryParam on the segment path.
     */
    public static final int SEGMENT_NAVI_MODE = 4;//分段导航
    /**
     * Threshold used by isWithinDistance; the measured distance is truncated to an int before it
     * is compared.
     */
    public static final int TOO_CLOSE_DISTANCE = 50;
    public static final int MAX_ROUTE_DISTANCE = 50000;
    /**
     * Key read from the extras Bundle in startNavi; its value becomes activitySource, which goes
     * into click logs and into the EntryParam.
     */
    public static final String FROM_KEY = "fr";

    /**
     * Total length of the position-check countdown; with the 1000 ms interval the dialog text
     * counts down in whole seconds.
     */
    private static final int COUNTDOWN_MILLIS = 6000;
    private static final int COUNTDOWN_INTERVAL = 1000;
    private static final int NONE_TYPE = 0;
    private static final int NONE_MODE = 0;

    private Context context;
    private WalkPlan walkPlan;
    /**
     * Stored by startNavi and read later by startNaviNow, which may run from a listener callback
     * well after the call, so these are set before GPS updates are requested.
     */
    private int naviMode;
    private int naviExtraMode;
    private LocationManager locationManager;
    /**
     * Non-null only while the position-difference dialog is shown; the countdown cancels itself
     * when it finds this null.
     */
    private BMAlertDialog positionDiffDialog;
    /**
     * Kept so a repeat call of showGpsDialog, or a launch once GPS is on, dismisses the previous
     * dialog instead of stacking a second one.
     */
    private BMAlertDialog gpsDisabledDialog;

    /**
     * Run by notifyCallback; it stays null until startNavi accepts a request, and notifyCallback
     * then does nothing.
     */
    private NaviCallback callback = null;
    private String activitySource;
    private String pageTag;

    public WalkNaviStarter(Context context) {
        this.context = context;
    }

    /**
     * With the one-argument constructor walkPlan stays null, and checkEndPoints and
     * checkThroughPoints then return true; the car and bus handoffs do not read the plan, so they
     * work in that case.
     */
    public WalkNaviStarter(Context context, WalkPlan walkPlan) {
        this.context = context;
        this.walkPlan = walkPlan;
    }

    public WalkPlan getWalkPlan() {
        return walkPlan;
    }

    /**
     * Entry point for navigating the stored plan. Without GPS permission it only shows a toast,
     * and if the plan lacks a start point it returns with no message. Street view is turned off
     * first, then the arguments are stored for the later steps. A null extParam leaves
     * activitySource at its earlier value.
     */
    public void startNavi(int naviMode, int naviExtraMode, String pageTag, Bundle extParam, NaviCallback callBack) {
        if (!GpsPermissionChecker.hasGpsPermission((Activity) context)) {
            MToast.show(context, R.string.wn_no_gps_permisson);
        } else if (!RouteBoundUtil.isStartPointMissing(walkPlan)) {
            if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                MapViewFactory.getInstance().getMapView().setStreetRoad(false);
            }
            this.naviMode = naviMode;
            this.naviExtraMode = naviExtraMode;
            this.pageTag = pageTag;
            this.callback = callBack;
            if (extParam != null) {
                this.activitySource = extParam.getString(FROM_KEY);
            }
            startNaviWithLocation();
        }
    }

    /**
     * Pushes the current location to the navigator, then stops if checkEndPoints rejects it.
     * Otherwise it stores formatted total time and distance, leaving out either one when it is
     * zero or less, so the navigator only receives positive totals.
     */
    private void startNaviWithLocation() {
        LocModel model = WalkRouteUtil.getCurrentLocModel();
        WNavigator.getInstance().setLocPoint(model);
        //检测与目的地是否过近
        if (!checkEndPoints(model.getPt())) {
            Bundle remainInfoBundle = new Bundle();
            int durationSum = WalkRouteUtil.getTotalDuration(walkPlan);
            if (durationSum > 0) {
                remainInfoBundle.putString("time",
                        StringFormatUtils.formatTimeString(durationSum));
            }
            int distanceSum = WalkRouteUtil.getTotalDistance(walkPlan);
            if (distanceSum > 0) {
                remainInfoBundle.putString("distance",
                        StringFormatUtils.formatDistanceString(distanceSum));
            }
            WNavigatorProvider.getNavigator().setRemainInfoBundle(remainInfoBundle);
            Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                    walkPlan.getOption().getStart().getSpt(1));
            // Mode 1 starts from the current location but still needs a named start in the plan;
            // when the name is absent nothing is launched and no message is shown.
            if (naviMode == 1) {
                // 起点信息可能为空
                if (walkPlan.hasOption() && walkPlan.getOption() != null
                        && walkPlan.getOption().hasStart() && walkPlan.getOption().getStart() != null
                        && walkPlan.getOption().getStart().hasWd() && walkPlan.getOption().getStart().getWd() != null) {
                    // Updates are requested before the check because isGpsEnabled reports false
                    // while locationManager is null; the registration also lets onProviderEnabled
                    // rerun the launch once GPS is switched on.
                    requestGpsUpdates(this.context);
                    startNaviOrGpsDialog();
                }
            } else {
                requestGpsUpdates(this.context);
                startNaviOrGpsDialog();
            }
        }
    }

    /**
     * Public hook that forwards completion to the callback stored by startNavi.
     */
    public void notifyCallback() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Segment navigation of the stored plan, starting from the plan's own start point rather than
     * the current location. It logs a segment click and builds parallel arrays with one slot per
     * end in the plan. It launches only when checkThroughPoints passes, sending the serialized
     * plan as type 2 route data. The shown start name is the plan's start name and the end name is
     * the first end's name.
     */
    private void startSegmentNavi() {
        ControlLogStatistics.getInstance().addArg("cityid", RouteSearchUtils2.getCurrentCityId());
        ControlLogStatistics.getInstance().addArg("cityname", GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "segment");
        ControlLogStatistics.getInstance().addArg("activitySource", activitySource);
        ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");
        WNavigatorProvider.getNavigator().setNaviMode(SEGMENT_NAVI_MODE);
        Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));
        String startFloor = walkPlan.getOption().getStart().getFloor();
        String startBuilding = walkPlan.getOption().getStart().getBuilding();
        Point endPoint = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
                walkPlan.getOption().getEnd(0).getSpt(1));
        int size = walkPlan.getOption().getEndList().size();
        int[] arr_x = new int[size];
        int[] arr_y = new int[size];
        int[] arr_cityId = new int[size];
        String[] arr_floor = new String[size];
        String[] arr_building = new String[size];
        // Each index i fills the same slot in all five arrays, so setEndPoints receives arrays of
        // equal length in end order.
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            arr_x[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            arr_y[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            arr_cityId[i] = walkPlan.getOption().getEndCity(0).getCode();
            arr_floor[i] = walkPlan.getOption().getEnd(i).getFloor();
            arr_building[i] = walkPlan.getOption().getEnd(i).getBuilding();
        }
        Point wayPoint = null;
        if (size >= 2) {
            wayPoint = new Point(arr_x[0], arr_y[0]);
        }
        Point currentLocationPoint = RouteSearchUtils2.getCurrentLocationPoint();
        // checkThroughPoints treats the first end as a through point, so a plan whose first end
        // lies near its start or near its end point is refused here.
        if (!checkThroughPoints(currentLocationPoint)) {
            WNavigatorProvider.getNavigator().setStartPoint(startPoint);
            EntryParam param = NaviParamFactory.create();
            param.setNaviMode(SEGMENT_NAVI_MODE);
            param.setStartPoint(startPoint.getIntX(), startPoint.getIntY(),
                    walkPlan.getOption().getStartCity().getCode(), startFloor, startBuilding);
            param.setEndPoints(arr_x, arr_y, arr_cityId, arr_floor, arr_building);
            param.setActivitySource(activitySource);
            NaviRouteInfo.getInstance().setStartName(walkPlan.getOption().getStart().getWd());
            NaviRouteInfo.getInstance().setEndName(walkPlan.getOption().getEnd(0).getWd());
            NaviRouteInfo.getInstance().setViaName(null);
            param.setRouteDataType(2);
            param.setRouteData(walkPlan.toByteArray());
            WalkNaviLauncher.start((Activity) context, param, this);
        }
    }

    /**
     * Handoff from car navigation; the param must be a JarEntryParam because it is cast here. Call
     * type 2 marks this source. Nav type 2 launches at once. Any other type first checks that
     * start and end are not nearby and sets navigator mode 1. Both branches send route data type
     * 0, so no serialized plan goes along.
     */
    public void startCarToFootNavi(EntryParam param) {
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);
        }
        com.baidu.platform.comapi.stats.StatisticsManager.getInstance().addArg("from", "car");
        com.baidu.platform.comapi.stats.StatisticsManager.getInstance().addLog("walklistpg.walknavibt");
        ControlLogStatistics.getInstance().addArg("cityid", RouteSearchUtils2.getCurrentCityId());
        ControlLogStatistics.getInstance().addArg("cityname", GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "CarnaviToFootnavi");
        ControlLogStatistics.getInstance().addLog("BNRouteGuidePG.footNaviClick");
        LocModel model = WalkRouteUtil.getCurrentLocModel();
        WNavigatorProvider.getNavigator().setLocPoint(model);
        final JarEntryParam jarParm = (JarEntryParam) param;
        jarParm.setCallType(2);
        if (jarParm.getNaviType() == 2) {
            param.setRouteDataType(0);
            WalkNaviLauncher.start((Activity) context, param, this);
        } else {
            if (!checkStartEndTooClose(jarParm.getStartPoint(), jarParm.getEndPoint())) {
                param.setRouteDataType(0);
                WNavigatorProvider.getNavigator().setNaviMode(1);
                WalkNaviLauncher.start((Activity) context, param, this);
            }
        }
    }

    /**
     * Handoff from bus navigation: builds a fresh param in mode 1 with call type 1, starting at
     * locPoint and ending at the single endPoint, both tagged with the current city id. Mode text
     * walking_ar sets extra mode 2; any other value, null or empty leaves the factory default. No
     * distance check is made, and both points must be non-null.
     */
    public void startBusToFootNavi(Point locPoint, Point endPoint, String mode) {
        EntryParam param = NaviParamFactory.create();
        param.setNaviMode(1);
        param.setCallType(1);
        if (!TextUtils.isEmpty(mode) && TextUtils.equals(mode, "walking_ar")) {
            param.setNaviExtraMode(2);
        }
        WNavigatorProvider.getNavigator().setNaviMode(1);
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);
        }
        ControlLogStatistics.getInstance().addArg("cityid", RouteSearchUtils2.getCurrentCityId());
        ControlLogStatistics.getInstance().addArg("cityname", GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "BusnaviToFootnavi");
        ControlLogStatistics.getInstance().addLog("BNRouteGuidePG.footNaviClick");
        param.setStartPoint(locPoint.getIntX(), locPoint.getIntY(), RouteSearchUtils2.getCurrentCityId());
        param.setRouteDataType(0);
        param.setEndPoints(new int[]{endPoint.getIntX()}, new int[]{endPoint.getIntY()}, new int[]{RouteSearchUtils2
                .getCurrentCityId()});
        WalkNaviLauncher.start((Activity) context, param, this);
    }

    /**
     * Builds the launch param for the stored plan in the given mode with call type 0. Mode 1
     * starts at the current location, other modes at the plan's start; floor and building come
     * from the plan's start in both cases. Modes 2 and 3 launch without further checks. Any other
     * mode runs the through-point checks when the plan has two or more ends, and the end-point
     * checks otherwise. Each launch here carries the serialized plan as route data type 2.
     */
    private void startNaviByMode(int naviMode) {
        Point currentLocationPoint = RouteSearchUtils2.getCurrentLocationPoint();
        Point startPoint = new Point(walkPlan.getOption().getStart().getSpt(0),
                walkPlan.getOption().getStart().getSpt(1));
        String startFloor = walkPlan.getOption().getStart().getFloor();
        String startBuilding = walkPlan.getOption().getStart().getBuilding();
        Point endPoint = new Point(walkPlan.getOption().getEnd(0).getSpt(0), walkPlan
                .getOption().getEnd(0).getSpt(1));
        EntryParam param = NaviParamFactory.create();
        param.setNaviMode(naviMode);
        param.setNaviExtraMode(naviExtraMode);
        param.setCallType(0);
        if (naviMode == 1) {
            param.setStartPoint(currentLocationPoint.getIntX(), currentLocationPoint.getIntY(),
                    walkPlan.getOption().getStartCity().getCode(), startFloor, startBuilding);
        } else {
            int startX = walkPlan.getOption().getStart().getSpt(0);
            int startY = walkPlan.getOption().getStart().getSpt(1);
            int cityId = walkPlan.getOption().getStartCity().getCode();
            param.setStartPoint(startX, startY, cityId, startFloor, startBuilding);
        }
        int size = walkPlan.getOption().getEndList().size();
        int[] arr_x = new int[size];
        int[] arr_y = new int[size];
        int[] arr_cityId = new int[size];
        String[] arr_floor = new String[size];
        String[] arr_building = new String[size];
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            arr_x[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            arr_y[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            arr_cityId[i] = walkPlan.getOption().getEndCity(0).getCode();
            arr_floor[i] = walkPlan.getOption().getEnd(i).getFloor();
            arr_building[i] = walkPlan.getOption().getEnd(i).getBuilding();
        }
        param.setEndPoints(arr_x, arr_y, arr_cityId, arr_floor, arr_building);
        param.setActivitySource(activitySource);
        Point wayPoint = null;
        // wayPoint only records whether a second end exists; for example, a plan with ends A and B
        // sets wayPoint at B, so checkThroughPoints runs below instead of checkEndPoints.
        if (size >= 2) {
            wayPoint = new Point(arr_x[1], arr_y[1]);
        }
        // The shown start name is the my-location string in every mode, including modes that start
        // at the plan's start.
        NaviRouteInfo.getInstance().setStartName(context.getString(R.string.string_my_location));
        NaviRouteInfo.getInstance().setEndName(walkPlan.getOption().getEnd(0).getWd());
        NaviRouteInfo.getInstance().setViaName(null);
        if (naviMode == 2) {
            param.setRouteDataType(2);
            param.setRouteData(walkPlan.toByteArray());
            WalkNaviLauncher.start((Activity) context, param, this);
        } else if (naviMode == 3) {
            param.setRouteDataType(2);
            param.setRouteData(walkPlan.toByteArray());
            WalkNaviLauncher.start((Activity) context, param, this);
        } else {
            // 起点是当前定位点
            if (wayPoint != null) {
                if (!checkThroughPoints(currentLocationPoint)) {
                    param.setRouteDataType(2);
                    param.setRouteData(walkPlan.toByteArray());
                    WalkNaviLauncher.start((Activity) context, param, this);
                }
            } else if (!checkEndPoints(currentLocationPoint)) {
                param.setRouteDataType(2);
                param.setRouteData(walkPlan.toByteArray());
                WalkNaviLauncher.start((Activity) context, param, this);
            }
        }
    }

    /**
     * Returns true when the two Mercator points are under TOO_CLOSE_DISTANCE apart after
     * truncation to an int: 49.9 becomes 49 and passes, while 50.3 becomes 50 and fails.
     */
    public boolean isWithinDistance(Point starPoint, Point locPoint) {
        double l = AppTools.getDistanceByMc(starPoint, locPoint);
        return ((int) l) < TOO_CLOSE_DISTANCE;
    }

    /**
     * Returns true to block the launch. Start and end that are nearby show a toast; a null
     * context, start or end blocks with no message.
     */
    private boolean checkStartEndTooClose(Point start, Point end) {
        if (context != null && start != null && end != null) {
            if (RouteSearchUtils2.isNearby(start, end)) {
                MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_too_close);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true to block the launch, checking in order: plan start near the first end, the
     * plan's end point near that first end, current location near the end point, and a short total
     * distance. The first check that hits shows its toast and stops the rest. A null context, plan
     * or location blocks with no toast. The third check reads the end from
     * WalkRouteUtil.getWalkPlan() rather than the field.
     */
    private boolean checkThroughPoints(Point currLocPoint) {
        if (context != null && walkPlan != null && currLocPoint != null) {
            Point through = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getEnd(0)
                    .getSptList());
            if (RouteSearchUtils2.isNearby(WalkRouteUtil.getStartPoint(walkPlan), through)) {
                MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_start_through_too_close);
                return true;
            } else if (RouteSearchUtils2.isNearby(WalkRouteUtil.getEndPoint(walkPlan), through)) {
                MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_through_end_too_close);
                return true;
            } else if (RouteSearchUtils2.isNearby(currLocPoint, WalkRouteUtil.getEndPoint(
                    WalkRouteUtil.getWalkPlan()))) {
                MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_loc_end_too_close);
                return true;
            } else if (RouteSearchUtils2.isShortDistance(WalkRouteUtil.getTotalDistance(walkPlan))) {
                MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_dis_sum_too_close);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Six-second countdown tied to the position-difference dialog. Each tick rewrites the message
     * with the seconds left by integer division, so 4800 ms shows 4. When the dialog is gone the
     * timer cancels itself, and a cancelled CountDownTimer does not reach onFinish.
     */
    CountDownTimer positionCheckTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (positionDiffDialog != null) {
                positionDiffDialog.updateMessage(String.format(context.getString(R
                        .string.walk_navi_position_diff), millisUntilFinished / COUNTDOWN_INTERVAL));
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the dialog is dismissed and mode 1 navigation is
            // launched from the current location toward every end of the plan read from the search
            // result cache rather than the field, with route data type 0. A null context or a
            // finishing Activity stops it before any of that.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            dismissPositionDialog();
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance()
                    .queryMessageLiteResult(9);
            Point currentLocationPoint = RouteSearchUtils2.getCurrentLocationPoint();
            if (!checkEndPoints(currentLocationPoint)) {
                EntryParam param = NaviParamFactory.create();
                param.setNaviMode(1);
                param.setStartPoint(currentLocationPoint.getIntX(), currentLocationPoint.getIntY(),
                        RouteSearchUtils2.getCurrentCityId());
                int size = walkPlan.getOption().getEndList().size();
                int[] arr_x = new int[size];
                int[] arr_y = new int[size];
                int[] arr_cityId = new int[size];
                String[] arr_floor = new String[size];
                String[] arr_building = new String[size];
                for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
                    arr_x[i] = walkPlan.getOption().getEnd(i).getSpt(0);
                    arr_y[i] = walkPlan.getOption().getEnd(i).getSpt(1);
                    arr_cityId[i] = walkPlan.getOption().getEndCity(0).getCode();
                    arr_floor[i] = walkPlan.getOption().getEnd(i).getFloor();
                    arr_building[i] = walkPlan.getOption().getEnd(i).getBuilding();
                }
                param.setEndPoints(arr_x, arr_y, arr_cityId, arr_floor, arr_building);
                param.setRouteDataType(0);
                WalkNaviLauncher.start((Activity) context, param, WalkNaviStarter.this);
            }
        }
    };

    /**
     * Dismissal errors are swallowed; the field is cleared only when dismiss returns normally.
     */
    private void dismissPositionDialog() {
        if (positionDiffDialog != null) {
            try {
                positionDiffDialog.dismiss();
                positionDiffDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The countdown is cancelled before the dialog is dismissed, so onFinish cannot launch after
     * this call.
     */
    public void cancelPositionCheck() {
        if (positionCheckTimer != null) {
            positionCheckTimer.cancel();
            if (positionDiffDialog != null) {
                dismissPositionDialog();
            }
        }
    }

    /**
     * Returns true to block the launch, and a null context or plan blocks with no toast. For an
     * indoor-only route every distance check is skipped and it returns false. Otherwise it refuses
     * nearby start and end, a current location near the end, or a short total distance, each with
     * its own toast. Start and end come from WalkRouteUtil.getWalkPlan(), while the total distance
     * uses the field.
     */
    private boolean checkEndPoints(Point currLocPoint) {
        if (context != null && walkPlan != null) {
            if (!WalkRouteUtil.isIndoorOnly()) {
                if (RouteSearchUtils2.isNearby(WalkRouteUtil.getStartPoint(
                        WalkRouteUtil.getWalkPlan()), WalkRouteUtil.getEndPoint(
                        WalkRouteUtil.getWalkPlan()))) {
                    MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_start_end_too_close);
                    return true;
                } else if (RouteSearchUtils2.isNearby(currLocPoint, WalkRouteUtil.getEndPoint(
                        WalkRouteUtil.getWalkPlan()))) {
                    MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_loc_end_too_close);
                    return true;
                } else if (RouteSearchUtils2.isShortDistance(WalkRouteUtil.getTotalDistance(
                        walkPlan))) {
                    MToast.show(AppContextHolder.getAppContext(), R.string.foot_navi_dis_sum_too_close);
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier GPS dialog with a new one whose button opens the system location
     * settings; if starting that screen throws, a toast is shown instead. Nothing happens for a
     * null or finishing Activity.
     */
    private void showGpsDialog() {
        if (this.context == null || ((Activity) this.context).isFinishing()) {
            return;
        }
        if (gpsDisabledDialog != null) {
            gpsDisabledDialog.dismiss();
            gpsDisabledDialog = null;
        }
        gpsDisabledDialog = new BMAlertDialog.Builder(this.context)
                .setTitle(this.context.getString(R.string.string_attention))
                .setMessage(this.context.getString(R.string.string_no_gps))
                .setPositiveButton(this.context.getString(R.string.string_setting_no_gps),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    MToast.show(context, context
                                            .getString(R.string.string_rg_no_gps));
                                }

                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back stops location updates, so enabling GPS afterwards no longer starts
                        // navigation on its own; returning false leaves the key to the dialog's
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            stopLocationUpdates();
                        }
                        return false;
                    }
                })
                .create();
        // Checked again because the Activity may have begun finishing while the dialog was built;
        // errors from show are swallowed.
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            try {
                gpsDisabledDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Position fixes are ignored; the listener is only there to learn when the GPS provider is
     * switched on or off.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Reruns the GPS choice, so enabling GPS in settings starts navigation with the stored
        // mode.
        startNaviOrGpsDialog();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling GPS while still listening shows the GPS dialog again through the same path,
        // which first dismisses any earlier dialog.
        startNaviOrGpsDialog();
    }

    /**
     * Reached both from the dialog's back key and from startNaviNow; a null manager means updates
     * were never requested, and errors from removal are ignored.
     */
    public synchronized void stopLocationUpdates() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the LocationManager once and registers for GPS updates with zero minimum time and
     * distance. Errors are swallowed; if the manager was never obtained, isGpsEnabled reports
     * false and the dialog appears.
     */
    private void requestGpsUpdates(Context context) {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (Exception e) {
        }
    }

    private void startNaviOrGpsDialog() {
        if (!isGpsEnabled()) {
            showGpsDialog();
        } else {
            startNaviNow();
        }
    }

    /**
     * Reports false rather than failing when the manager is null or the query throws, so a failed
     * setup leads to the GPS dialog.
     */
    public boolean isGpsEnabled() {
        boolean enable = false;

        try {
            if (locationManager != null) {
                enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
        }

        return enable;
    }

    /**
     * Dismisses the GPS dialog, stops updates so later provider changes cannot launch a second
     * time, logs the click, then launches for the stored mode. The navigator's mode is set only
     * after startNaviByMode returns.
     */
    private void startNaviNow() {
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            if (gpsDisabledDialog != null) {
                gpsDisabledDialog.dismiss();
                gpsDisabledDialog = null;
            }
        }
        stopLocationUpdates();
        ControlLogStatistics.getInstance().addArg("cityid", RouteSearchUtils2.getCurrentCityId());
        ControlLogStatistics.getInstance().addArg("cityname", GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "navi");
        ControlLogStatistics.getInstance().addArg("activitySource", this.activitySource);
        ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");
        startNaviByMode(this.naviMode);
        WNavigatorProvider.getNavigator().setNaviMode(this.naviMode);
    }

}
