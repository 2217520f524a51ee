/*
 * Starts walking or cycling navigation, mostly from a WalkPlan. startWalkNavi checks GPS
 * permission, switches street-road view off, stops if the plan lacks a start, and stores mode,
 * page tag, callback and source. prepareNaviParams then gives the shared navigator the current
 * location and remaining time and distance, registers for GPS updates and checks the GPS provider.
 * If GPS is off, a dialog offers location settings, and provider enable or disable events rerun
 * the check. Once GPS is on, startNavi unregisters, logs statistics and calls launchNavi, which
 * picks the start point and route plan type by mode and may run distance checks before
 * BikeNaviLauncher.start. A six-second countdown with its own dialog can launch from the current
 * location instead; release and cancelCountdown stop it.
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
import android.provider.Settings;
import android.view.KeyEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.d.NaviRouteInfo;
import com.baidu.baiduwalknavi.e.EntryParam;
import com.baidu.baiduwalknavi.e.NaviParamFactory;
import com.baidu.baiduwalknavi.f.GpsPermissionChecker;
import com.baidu.baiduwalknavi.ui.BikeNaviLauncher;
import com.baidu.baiduwalknavi.ui.WNavigatorProvider;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.wnplatform.model.LocModel;

/**
 * Registered as a GPS LocationListener only to hear provider enable and disable events; the
 * location fixes themselves are ignored.
 */
public class WalkNaviLauncher implements LocationListener {

    /**
     * source info for ControlLogStatistics
     */
    public static final String SOURCE_PARAM_KEY = "fr";

    /**
     * Stored by startWalkNavi and read by startNavi. In launchNavi, 2 and 3 select fixed branches
     * and every other value reuses the plan's route data; it is also handed to the navigator.
     */
    private int naviMode;
    /**
     * Prefix of the statistics event name, logged as pageTag + ".bikeNaviClick".
     */
    private String pageTag;
    private String source;
    /**
     * Only reached through notifyCallback; release sets it back to null.
     */
    private NaviCallback callback = null;


    /**
     * Must be set through the two-argument constructor before startWalkNavi reaches launchNavi,
     * which reads the start, ends and cities from it without a null check.
     */
    private WalkPlan walkPlan;
    private Activity activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. walkPlan stays null
     * here; navigateTo does not read it.
     */
    public WalkNaviLauncher(Context context) {
        activity = (Activity) context;
    }

    public WalkNaviLauncher(Context context, WalkPlan plan) {
        activity = (Activity) context;
        walkPlan = plan;
    }

    public WalkPlan getWalkPlan() {
        return walkPlan;
    }

    /**
     * Starts bike/walk navigation of the given mode from page tag (same as startWalkNavi).
     */
    public void launch(int mode, String tag, Bundle extras, NaviCallback callBack) {
        startWalkNavi(mode, tag, extras, callBack);
    }

    /**
     * Stops waiting for GPS and for the start countdown, and drops the callback.
     */
    public void release() {
        // Unregistering from LocationManager first means later provider events can no longer rerun
        // checkGpsThenNavi and start navigation.
        stopLocationUpdates();
        cancelCountdown();
        callback = null;
    }

    /**
     * @param mode     导航模式
     * @param tag      log中的page tag
     * @param extras   需要的参数，目前只有source，key是{@link #SOURCE_PARAM_KEY}
     * @param callBack 回调
     */
    public void startWalkNavi(int mode, String tag, Bundle extras, NaviCallback callBack) {
        // Permission is checked before anything else, so nothing is stored or registered when it
        // is missing.
        if (!GpsPermissionChecker.hasPermission(activity)) {
            MToast.show(activity, R.string.wn_no_gps_permisson);
            return;
        }
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);
        }
        // A missing start returns silently before any state is stored, so mode, tag and callback
        // from an earlier call stay in place.
        if (RouteBoundUtil.isStartPointMissing(walkPlan)) {
            return;
        }

        naviMode = mode;
        pageTag = tag;
        callback = callBack;
        // When extras is null, source keeps its previous value, which is null on a new launcher.
        if (null != extras)
            source = extras.getString(SOURCE_PARAM_KEY);

        //换为真实GPS定位点
        prepareNaviParams();

    }

    /**
     * Launches directly between two given points with no permission, GPS or distance checks: mode
     * 1, route plan type 0, and the current city id for both start and end.
     */
    public void navigateTo(Point startPoint, Point endPoint) {
        EntryParam param = NaviParamFactory.create();
        param.setNaviMode(1);
        WNavigatorProvider.getNavigator().setNaviMode(1);
        if (MapViewFactory.getInstance().getMapView().isStreetRoad()) {
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);
        }
        param.setStart(startPoint.getIntX(), startPoint.getIntY(), RouteSearchUtils2.getCurrentCityId());
        param.setRoutePlanType(0);
        param.setEnds(new int[]{endPoint.getIntX()}, new int[]{endPoint.getIntY()}, new int[]{RouteSearchUtils2.getCurrentCityId()});
        BikeNaviLauncher.start(activity, param, this);
    }

    /**
     * Prepares the shared navigator, then registers for GPS before the check, so a provider change
     * that comes later can still trigger navigation.
     */
    private void prepareNaviParams() {

        // 初始化组件类
        LocModel model = WalkRouteUtil.getCurrentLocModel();
        WNavigatorProvider.getNavigator().setLocPoint(model);
        Bundle remainInfo = new Bundle();

        int duration = WalkRouteUtil.getTotalDuration(walkPlan);
        // A non-positive duration or distance leaves its key out of the bundle instead of
        // formatting a zero value.
        if (duration > 0) {
            remainInfo.putString("time", StringFormatUtils.formatTimeString(duration));
        }

        int distance = WalkRouteUtil.getTotalDistance(walkPlan);
        if (distance > 0) {
            remainInfo.putString("distance", StringFormatUtils.formatDistanceString(distance));
        }
        WNavigatorProvider.getNavigator().setRemainInfoBundle(remainInfo);

        // Must come before checkGpsThenNavi, because isGpsEnabled returns false while
        // locationManager is still null.
        startLocationUpdates(activity);

        checkGpsThenNavi();
    }

    /**
     * Does nothing after release or when startWalkNavi was given no callback.
     */
    public void notifyCallback() {

        if (null != callback) {
            callback.onComplete();
        }
    }

    /**
     * The start defaults to the current location and each end of the plan becomes a destination;
     * the mode then decides whether the plan's stored route is reused and whether distance checks
     * run.
     */
    private void launchNavi(int mode) {

        Point locationPoint = RouteSearchUtils2.getCurrentLocationPoint();
        // The plan's own start coordinate; only mode 2 uses it, to replace the current location as
        // the start.
        Point locPoint = new Point(walkPlan.getOption().getStart().getSpt(0), walkPlan.getOption().getStart().getSpt(1));

        EntryParam param = NaviParamFactory.create();
        param.setNaviMode(mode);
        param.setStart(locationPoint.getIntX(), locationPoint.getIntY(), walkPlan.getOption().getStartCity().getCode());
        // 得到途经点列表数量
        int pointNumber = walkPlan.getOption().getEndList().size();
        // 途经点坐标
        int[] arrayX = new int[pointNumber];
        int[] arrayY = new int[pointNumber];
        int[] cityCode = new int[pointNumber];
        for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
            arrayX[i] = walkPlan.getOption().getEnd(i).getSpt(0);
            arrayY[i] = walkPlan.getOption().getEnd(i).getSpt(1);
            cityCode[i] = walkPlan.getOption().getEndCity(0).getCode();
        }
        param.setEnds(arrayX, arrayY, cityCode);
        param.setSource(source);
        param.setEntryType(0);

        // 有途经点
        Point through = null;
        // Two or more ends make the first end a via point. For example, ends [A, B] give through =
        // A, so the checkThroughPoint branch runs instead of checkStartEndPoints.
        if (pointNumber >= 2) {
            through = new Point(arrayX[0], arrayY[0]);
        }

        // The shared route info labels the start as the user's location, names the end after the
        // first end's word and clears any old via name.
        NaviRouteInfo.getInstance().setStartName(activity.getString(R.string.string_my_location));
        NaviRouteInfo.getInstance().setEndName(walkPlan.getOption().getEnd(0).getWd());
        NaviRouteInfo.getInstance().setViaName(null);

        // Mode 2 starts from the plan's start and mode 3 from the current location. Both use plan
        // type 0, so navigation plans its own route and no distance check runs.
        if (mode == 2) {
            param.setStart(locPoint.getIntX(), locPoint.getIntY(), walkPlan.getOption().getStartCity().getCode());

            param.setRoutePlanType(0);

            BikeNaviLauncher.start(activity, param, this);

        } else if (mode == 3) {
            param.setRoutePlanType(0);
            BikeNaviLauncher.start(activity, param, this);
        } else if (through != null) {
            if (!checkThroughPoint(locationPoint)) {
                param.setRoutePlanType(2);
                param.setRouteData(walkPlan.toByteArray());
                BikeNaviLauncher.start(activity, param, this);
            }
        } else {
            if (!checkStartEndPoints(locationPoint)) {
                param.setRoutePlanType(2);
                param.setRouteData(walkPlan.toByteArray());
                BikeNaviLauncher.start(activity, param, this);
            }
        }
    }


    /**
     * Truncates the distance to int before comparing. For example, 49.9 m becomes 49 and counts as
     * nearby, while 50.0 m does not.
     */
    public boolean isNearby(Point start, Point end) {

        double dis = AppTools.getDistanceByMc(start, end);
        if ((int) dis < DISTANCE_THRESHOLD_M)
            return true;
        return false;
    }

    /**
     * Returns true to block the launch. It runs four checks in order: plan start to via point,
     * plan end to via point, current location to plan end, and total route distance. The first
     * check that fails shows its toast. It also returns true with no toast when activity, walkPlan
     * or locationPoint is null.
     */
    private boolean checkThroughPoint(Point locationPoint) {
        boolean checkStart = true;
        if (activity != null && walkPlan != null && locationPoint != null) {
            // The via point is taken from the first end's point list, matching the through point
            // chosen in launchNavi.
            Point through = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getEnd(0).getSptList());
            if (RouteSearchUtils2.isNearby(BikeRouteUtils.getStartPoint(walkPlan), through)) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_start_through_too_close);
            } else if (RouteSearchUtils2.isNearby(BikeRouteUtils.getEndPoint(walkPlan), through)) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_through_end_too_close);
            } else if (RouteSearchUtils2.isNearby(locationPoint,
                    BikeRouteUtils.getEndPoint(walkPlan))) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_loc_end_too_close);
            } else if (RouteSearchUtils2.isShortDistance(
                    BikeRouteUtils.getRouteDistance(walkPlan))) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_dis_sum_too_close);
            } else {
                checkStart = false;
            }
        }

        return checkStart;
    }

    /**
     * Counts down six seconds in one-second ticks. Each tick shows whole seconds left; for
     * example, 5400 ms remaining shows 5.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(6 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (countdownDialog != null) {
                countdownDialog.updateMessage(String.format(
                        activity.getString(R.string.walk_navi_position_diff),
                        millisUntilFinished / 1000));
            } else {
                // With no dialog to update, the timer cancels itself, which also stops onFinish
                // from running.
                timeoutTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            // On expiry it launches mode-1 navigation from the current location with plan type 0,
            // using the WalkPlan held by SearchResolver rather than the walkPlan field. It stops
            // early if checkStartEndPoints blocks.
            if (activity != null && !activity.isFinishing()) {
                if (countdownDialog != null) {
                    dismissCountdownDialog();
                }
                WalkPlan mWalkPlan = (WalkPlan) SearchResolver.getInstance()
                        .queryMessageLiteResult(9);

                Point locPt = RouteSearchUtils2.getCurrentLocationPoint();
                // A blocked check has already shown its toast, so the method just returns without
                // launching.
                if (checkStartEndPoints(locPt)) {
                    return;
                }
                EntryParam param = NaviParamFactory.create();
                param.setNaviMode(1);
                param.setStart(locPt.getIntX(), locPt.getIntY(),
                        RouteSearchUtils2.getCurrentCityId());

                int pointNumber = mWalkPlan.getOption().getEndList().size();
                int[] arrayX = new int[pointNumber];
                int[] arrayY = new int[pointNumber];
                int[] cityCode = new int[pointNumber];
                for (int i = 0; i < mWalkPlan.getOption().getEndList().size(); i++) {
                    arrayX[i] = mWalkPlan.getOption().getEnd(i).getSpt(0);
                    arrayY[i] = mWalkPlan.getOption().getEnd(i).getSpt(1);
                    cityCode[i] = mWalkPlan.getOption().getEndCity(0).getCode();
                }

                param.setEnds(arrayX, arrayY, cityCode);
                param.setRoutePlanType(0);
                BikeNaviLauncher.start(activity, param, WalkNaviLauncher.this);
            }
        }
    };

    /**
     * Errors from dismiss are swallowed; if dismiss throws, countdownDialog keeps its reference.
     */
    private void dismissCountdownDialog() {
        if (countdownDialog != null) {
            try {
                countdownDialog.dismiss();
                countdownDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Can be called when no countdown is running: cancel has no effect on an idle CountDownTimer,
     * and the dialog is dismissed only if one is present.
     */
    public void cancelCountdown() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            if (countdownDialog != null) {
                dismissCountdownDialog();
            }
        }
    }

    private BMAlertDialog countdownDialog;

    /**
     * Returns true to block the launch, after a toast, in three cases: the start and end of
     * BikeRouteUtils.getCurrentPlan() are too close, the location is too close to that plan's end,
     * or walkPlan's route distance is too short. It returns true with no toast when activity or
     * walkPlan is null; locationPoint itself is not null-checked.
     */
    private boolean checkStartEndPoints(Point locationPoint) {
        boolean checkStart = true;
        if (activity != null && walkPlan != null) {
            if (RouteSearchUtils2.isNearby(
                    BikeRouteUtils.getStartPoint(BikeRouteUtils.getCurrentPlan()),
                    BikeRouteUtils.getEndPoint(BikeRouteUtils.getCurrentPlan()))) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_start_end_too_close);
            } else if (RouteSearchUtils2.isNearby(locationPoint,
                    BikeRouteUtils.getEndPoint(BikeRouteUtils.getCurrentPlan()))) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_loc_end_too_close);
            } else if (RouteSearchUtils2.isShortDistance(
                    BikeRouteUtils.getRouteDistance(walkPlan))) {
                MToast.show(AppContextHolder.getContext(), R.string.foot_navi_dis_sum_too_close);
            } else {
                checkStart = false;
            }
        }
        return checkStart;
    }

    /**
     * GPS定位控制
     */
    private LocationManager locationManager;

    /**
     * Replaces any earlier GPS dialog, so repeated provider events leave only one dialog showing.
     * If no settings screen can be opened, the positive button shows a toast instead.
     */
    private void showGpsDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (gpsDialog != null) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
            gpsDialog = new BMAlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.string_attention))
                    .setMessage(activity.getString(R.string.string_no_gps))
                    .setPositiveButton(
                            activity.getString(R.string.string_setting_no_gps),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // 转到手机设置界面，用户设置GPS
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        MToast.show(activity, activity.getString(R.string.string_rg_no_gps));
                                    }

                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back unregisters from GPS, so turning GPS on later no longer starts
                            // navigation by itself. Returning false lets the default handling of
                            // the key go on.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                stopLocationUpdates();
                            }
                            return false;
                        }
                    }).create();
            if (activity != null && !activity.isFinishing()) {
                try {
                    // Errors from showing the dialog are ignored, so the user may simply see no
                    // prompt.
                    gpsDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removal errors are ignored, and locationManager is kept so startLocationUpdates can reuse
     * it.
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
     * Errors are swallowed. If the manager was never obtained, isGpsEnabled later reports false
     * and the GPS dialog appears.
     */
    private void startLocationUpdates(Context context) {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M,
                    this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs from prepareNaviParams and on each provider event. It reads the provider state fresh
     * each time rather than from the event, so GPS being enabled means navigation and disabled
     * means the dialog.
     */
    private void checkGpsThenNavi() {
        boolean gpsEnabled = isGpsEnabled();
        if (!gpsEnabled) {
            showGpsDialog();
        } else {
            startNavi();
        }
    }

    /**
     * Returns false when no manager has been obtained or the query throws.
     */
    public boolean isGpsEnabled() {
        boolean gpsEnabled = false;
        if (locationManager != null) {
            try {
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
        }
        return gpsEnabled;
    }

    private BMAlertDialog gpsDialog;


    /**
     * Unregisters before launching, so later provider events cannot start a second navigation. The
     * arguments added next go with the bikeNaviClick log, and the navigator mode is set only after
     * launchNavi.
     */
    private void startNavi() {
        if (activity != null && !activity.isFinishing() && gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
        stopLocationUpdates();
        // 说明GPS已经打开
        ControlLogStatistics.getInstance().addArg("cityid", RouteSearchUtils2.getCurrentCityId());
        ControlLogStatistics.getInstance().addArg("cityname", GlobalConfig.getInstance().getLastLocationCityName());
        ControlLogStatistics.getInstance().addArg("type", "navi");
        ControlLogStatistics.getInstance().addArg("activitySource", source);
        ControlLogStatistics.getInstance().addLog(pageTag + ".bikeNaviClick");
        launchNavi(naviMode);
        WNavigatorProvider.getNavigator().setNaviMode(naviMode);


    }

    /**
     * Fixes are not used; the listener is registered only for provider state changes.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * GPS turned on while the dialog is up: the check now passes and navigation starts.
     */
    @Override
    public void onProviderEnabled(String provider) {
        checkGpsThenNavi();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // GPS turned off: the check fails again and the GPS dialog is shown afresh.
        checkGpsThenNavi();
    }

    /**
     * Meters below which isNearby reports two points as close.
     */
    public static final int DISTANCE_THRESHOLD_M = 50;
    public static final int MAX_DISTANCE_M = 50000;

    private static final int TIMEOUT_MS = 6000;
    private static final int TICK_INTERVAL_MS = 1000;

    /**
     * Zero minimum time and distance ask the GPS provider for updates as often as it can give
     * them.
     */
    private static final int MIN_TIME_MS = 0;
    private static final int MIN_DISTANCE_M = 0;

    public static final int NAVI_MODE_DEFAULT = 4;
}
