/*
 * Singleton that decides whether to show a trip reminder bubble on the base map, builds its
 * bitmap, and keeps it in step with the app's foreground state, map gestures and location.
 * showTripBubble takes the current trip from the travel-assistant cache and checks it. Bus trips
 * then get a static bubble at once; other trips first request a route, whose callback builds a
 * bubble with timing, distance and duration. The rendered bitmap and its metadata sit in the
 * shared bubbleInfo field, which the AsyncTasks, tap listener and event handlers all read and
 * replace, and a null bubbleInfo means no bubble. While a bubble is up the presenter listens on
 * BMEventBus for map animation and map status events, and reset unregisters it and clears all
 * state.
 */
package com.baidu.baidumaps.ugc.travelassistant.entry;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.MapBubbleManager;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.route.adapter.HomeCompanyRouteLoader;
import com.baidu.baidumaps.route.mrtl.MrtlCallback;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.AppTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TripBubblePresenter implements BMEventBus.OnEvent{
    /**
     * Trip type codes compared against MLTrip.getTripType(); the builders also test the literals 1
     * for the bus background and 2 for taxi, and draw every other type as car.
     */
    public static final long TRIP_TYPE_CAR = 0;
    public static final long TRIP_TYPE_BUS = 1;
    public static final long TRIP_TYPE_TAXI = 2;
    /**
     * Time type codes: with 0 the trip's arrival time is the fixed point, with 1 its start time,
     * as the branches in buildRouteBubble show.
     */
    public static final long TIME_TYPE_START = 1;
    public static final long TIME_TYPE_END = 0;

    /**
     * Private so the only instance is the one created by SingletonHolder.
     */
    private TripBubblePresenter(){

    }
    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once, with thread safety coming from Java class initialisation.
     */
    private static final class SingletonHolder {
        static final TripBubblePresenter INSTANCE = new TripBubblePresenter();
    }

    public static TripBubblePresenter getInstance() {
        return TripBubblePresenter.SingletonHolder.INSTANCE;
    }

    /**
     * Snapshot handed to BubbleOverlay for drawing. visible false means the collapsed mini form.
     * rectList holds the content bounds, then the close-button bounds. tripType and timeType are
     * -1 when the trip lacks those fields, and they feed only the log arguments.
     */
    public static class BubbleInfo{
        boolean visible;
        Bitmap bitmap;
        LocationManager.LocData location;
        List<Bundle> rectList;
        long tripType;
        long timeType;
    }
    /**
     * Null whenever no bubble should exist; hasBubble and every refresh path test it.
     */
    BubbleInfo bubbleInfo;
    /**
     * Trip the current bubble was built from. showTripBubble sets it; the builders, the URL
     * builder and the tap handlers read it.
     */
    TaResponse.MLTrip trip;
    /**
     * Last value passed to onForegroundChanged; tasks that finish while it is false hide the
     * overlay instead of showing it.
     */
    boolean inForeground;
    /**
     * Does nothing when map bubbles are switched off in settings. Trips of type 1 get the static
     * bubble at once through TripBubbleTask. Other types first need a route from requestTripRoute.
     * A trip that fails validation clears whatever bubble is up.
     */
    public void showTripBubble(){
        if(GlobalConfig.getInstance().shouldShowMapBubble()) {
            trip = TaDataManager.getInstance().getCurrentTrip();
            if (isTripValid()){
                if(trip.getTripType() == 1) {
                    // The string argument is not read by the task.
                    new TripBubbleTask().execute("");
                }else{
                    requestTripRoute(trip);
                }
            }else{
                reset();
            }
        }
    }

    /**
     * Removes the overlay content, hides it, forgets the bubble and trip and stops map event
     * delivery, so a later showTripBubble starts from nothing.
     */
    private void reset(){
        BubbleOverlay.getInstance().removeAll();
        BubbleOverlay.getInstance().hide();
        bubbleInfo = null;
        trip = null;
        BMEventBus.getInstance().unregist(this);
    }

    public boolean hasBubble(){
        return bubbleInfo != null;
    }
    /**
     * A trip qualifies only if the user is logged in and a location fix exists. The user must not
     * have closed the bubble for this trip id, and the end point must parse. The straight-line
     * distance from here must lie in 1000 to 1000000 metres, and the trip status must be 1.
     */
    private boolean isTripValid(){
        if(!AccountManager2.getInstance().isLogin()){
            return false;
        }
        if(trip == null){
            return false;
        }
        if(!LocationManager.getInstance().isLocationValid()){
            return false;
        }
        // String comparison against the id stored when the user last closed a bubble.
        if(GlobalConfig.getInstance().getClosedTripBubbleID().equals(trip.getTripId())){
            return false;
        }
        Bundle b = new Bundle();
        b.putDouble("x1", LocationManager.getInstance().getCurLocation(null).longitude);
        b.putDouble("y1", LocationManager.getInstance().getCurLocation(null).latitude);
        double x1 = LocationManager.getInstance().getCurLocation(null).longitude;
        double y1 = LocationManager.getInstance().getCurLocation(null).latitude;
        String[] geo;
        double x2;
        double y2;
        try{
            // The end point is stored as "x,y"; a missing, short or non-numeric value lands in the
            // catch and rejects the trip.
            geo = trip.getEndPoint().getLoc().trim().split(",");
            x2 = Double.valueOf(geo[0]);
            y2 = Double.valueOf(geo[1]);
        } catch (Exception e) {
            return false;
        }
        // The distance is truncated to whole metres. For example, 999.7 m becomes 999 and fails
        // the lower bound, so a user within about a kilometre of the end point gets no bubble;
        // more than 1000 km away is rejected as well.
        int dis = (int) CoordinateUtil.getDistanceByMc(x1, y1, x2, y2);
        if (dis < 1000) {
            return false;
        }
        if (dis > 1000000) {
            return false;
        }
        return trip.getStatus() == 1;
    }
    /**
     * Wall-clock time of the last travel-data refresh trigger. -1 means the app has not been in
     * the foreground yet. 0 forces a refresh on the next foreground, because any current time is
     * more than five minutes past it.
     */
    long lastShowTime = -1;
    /**
     * The settings switch is checked before login, and login is checked only when coming to the
     * foreground. In the foreground an existing bubble is checked again and redrawn, and travel
     * data is refreshed at most once per 300000 ms (five minutes). Going to the background
     * collapses the bubble, stops event delivery and hides the overlay.
     */
    public void onForegroundChanged(boolean foreground) {
        inForeground = foreground;
        if(!GlobalConfig.getInstance().shouldShowMapBubble()){
            lastShowTime = 0;
            reset();
        }else if(inForeground && !AccountManager2.getInstance().isLogin()){
            lastShowTime = 0;
            reset();
        }else if (inForeground) {
            if(bubbleInfo != null){
                // Registers again because the background branch unregistered; if the trip then
                // fails the check, reset unregisters it once more.
                BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class, CurrentMapStatusEvent.class);
                //如果气泡数据不为空并且行程有效，显示气泡
                if(isTripValid()){
                    addBubbleListener();
                    updateBubble();
                }else{
                    reset();
                }
            }
            if(lastShowTime == -1){
                //第一次进前台
                lastShowTime = System.currentTimeMillis();
            }else if(System.currentTimeMillis() - lastShowTime > 1000 * 60 * 5){
                TaDataManager.getInstance().updateTravelData(1);
                lastShowTime = System.currentTimeMillis();
            }
        }else{
            //切换后台
            collapseBubble();
            // collapseBubble runs first so the mini-bubble state and its log are recorded; its
            // refresh task then sees inForeground false and hides the overlay.
            BMEventBus.getInstance().unregist(this);
            hideBubble();
        }
    }

    /**
     * Adds at most one tr and one t argument to the pending control log, which the next addLog
     * call picks up; values outside the constants, such as -1, add nothing.
     */
    private void addTripLogArgs(){
        if(bubbleInfo != null){
            if(bubbleInfo.tripType == TRIP_TYPE_BUS){
                ControlLogStatistics.getInstance().addArg("tr", "bus");
            }
            if(bubbleInfo.tripType == TRIP_TYPE_CAR){
                ControlLogStatistics.getInstance().addArg("tr", "car");
            }
            if(bubbleInfo.tripType == TRIP_TYPE_TAXI){
                ControlLogStatistics.getInstance().addArg("tr", "taxi");
            }
            if(bubbleInfo.timeType == TIME_TYPE_END){
                ControlLogStatistics.getInstance().addArg("t", "end");
            }
            if(bubbleInfo.timeType == TIME_TYPE_START){
                ControlLogStatistics.getInstance().addArg("t", "start");
            }
        }
    }

    /**
     * Unlike addTripLogArgs, this returns a single key: tr when the trip type matches a constant,
     * and t only when it does not. It returns null when there is no bubble or nothing matches, and
     * that null is passed straight to addLogWithArgs.
     */
    private JSONObject getTripLogJson() {
        JSONObject args = null;
        if (bubbleInfo != null) {
            if (bubbleInfo.tripType == TRIP_TYPE_BUS) {
                args = TravelUtils.createJsonArg("tr", "bus");
            } else if (bubbleInfo.tripType == TRIP_TYPE_CAR) {
                args = TravelUtils.createJsonArg("tr", "car");
            } else if (bubbleInfo.tripType == TRIP_TYPE_TAXI) {
                args = TravelUtils.createJsonArg("tr", "taxi");
            } else if (bubbleInfo.timeType == TIME_TYPE_END) {
                args = TravelUtils.createJsonArg("t", "end");
            } else if (bubbleInfo.timeType == TIME_TYPE_START) {
                args = TravelUtils.createJsonArg("t", "start");
            }
        }
        return args;
    }

    /**
     * Background task for the static bubble used by bus trips.
     */
    private class TripBubbleTask extends AsyncTask<String,Integer, Boolean> {

        /**
         * A failed build resets the whole presenter. On success the bubble is shown, with its
         * listener and event registration, only in the foreground; otherwise the built bubbleInfo
         * is kept for the next foreground. TRUE is returned on both paths.
         */
        protected Boolean runTripCheck(String... params){

            if(!buildCurrentTripBubble()){
                reset();
                return Boolean.TRUE;
            }else{
                // This is the generic map BubbleOverlay from the bubble package, a different class
                // from this package's BubbleOverlay used below.
                com.baidu.baidumaps.bubble.BubbleOverlay.getInstance().hide();
                if(inForeground){
                    addBubbleListener();
                    BubbleOverlay.getInstance().showBubble(bubbleInfo);
                    addTripLogArgs();
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleShow");
                    BMEventBus.getInstance().regist(TripBubblePresenter.this, MapAnimationFinishEvent.class, CurrentMapStatusEvent.class);
                }else{
                    hideBubble();
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return runTripCheck(params);
        }
    }

    /**
     * Map center and zoom to compare against after a map animation; while lastCenter is null,
     * every animation collapses the bubble.
     */
    GeoPoint lastCenter;
    float lastZoomLevel = -1;
    /**
     * Looks up the route result under the same "trip" key that requestTripRoute used for its node
     * and builds the route bubble on a background task; with no such entry the current state is
     * left as it is.
     */
    private final MrtlCallback routeCallback = new MrtlCallback() {
        @Override
        public void onMrtlData(Map<String, Mrtl> trafficResult) {
            if (trafficResult.size() >= 0 && trafficResult.get("trip") != null) {
                new RouteBubbleTask().execute(trafficResult.get("trip"));
            }
        }
    };

    /**
     * Same flow as TripBubbleTask, but the bubble text comes from the route's duration and
     * distance; an empty or null argument returns FALSE without touching any state.
     */
    private class RouteBubbleTask extends AsyncTask<Mrtl,Integer, Boolean> {

        protected Boolean runRouteCheck(Mrtl... params){
            if(params.length == 0 || params[0] == null){
                return Boolean.FALSE;
            }
            Mrtl pbMrtl = params[0];
            if(!buildRouteBubble(pbMrtl)){
                reset();
                return Boolean.TRUE;
            }else{
                com.baidu.baidumaps.bubble.BubbleOverlay.getInstance().hide();
                if(inForeground){
                    addBubbleListener();
                    BubbleOverlay.getInstance().showBubble(bubbleInfo);
                    addTripLogArgs();
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleShow");
                    BMEventBus.getInstance().regist(TripBubblePresenter.this, MapAnimationFinishEvent.class, CurrentMapStatusEvent.class);
                }else{
                    hideBubble();
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected Boolean doInBackground(Mrtl... params) {
            return runRouteCheck(params);
        }
    }

    /**
     * Switches to the mini form, redraws and logs the mini-bubble show; a no-op when there is no
     * bubble.
     */
    public void collapseBubble(){
        if(bubbleInfo != null) {
            bubbleInfo.visible = false;
            updateBubble();
            addTripLogArgs();
            ControlLogStatistics.getInstance().addLog("BaseMapPG.tripMiniBubbleShow");
        }
    }

    /**
     * Synchronized on the presenter; it only starts a BubbleRefreshTask, which chooses between
     * showing and hiding from inForeground at the time it runs.
     */
    private synchronized void updateBubble(){
        if(bubbleInfo != null){
            new BubbleRefreshTask().execute();
        }
    }

    private class BubbleRefreshTask extends AsyncTask<String,Integer, Integer> {

        /**
         * Reads bubbleInfo when the task runs, since a reset may have cleared it after the task
         * was queued.
         */
        protected Integer runRefresh(String... params){
            if(inForeground) {
                if(bubbleInfo != null) {
                    BubbleOverlay.getInstance().showBubble(bubbleInfo);
                }
            }else{
                hideBubble();
            }
            return 0;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return runRefresh(params);
        }
    }

    /**
     * Started by each CurrentMapStatusEvent to move the bubble to the latest location fix.
     */
    private class LocationUpdateTask extends AsyncTask<String,Integer, Boolean> {

        protected Boolean runLocationCheck(String... params){
            // Works on a local copy of the reference, so a reset that nulls the field during this
            // run does not affect it; the new location is written into that same object.
            BubbleInfo info = bubbleInfo;
            if(info == null) {
                return Boolean.FALSE;
            }
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            if(info.location != null) {
                // Moves under one metre, after truncation, are skipped. For example, a 0.8 m drift
                // gives 0 and no redraw, while 1.2 m gives 1 and updates the bubble.
                int dis = (int) CoordinateUtil.getDistanceByMc(info.location.longitude, info.location.latitude, locData.longitude, locData.latitude);
                if (dis < 1) {//小于1m不刷新
                    return Boolean.FALSE;
                }
            }
            info.location = locData;
            if(inForeground) {
                BubbleOverlay.getInstance().showBubble(info);
            }else{
                hideBubble();
            }
            return Boolean.TRUE;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return runLocationCheck(params);
        }

    }

    private void hideBubble(){
        BubbleOverlay.getInstance().hide();
    }
    /**
     * Tap handler installed on the trip overlay by addBubbleListener; both overloads log the click
     * with the trip arguments first.
     */
    com.baidu.baidumaps.ugc.travelassistant.entry.BubbleOverlay.TapListener bubbleClickListener = new com.baidu.baidumaps.ugc.travelassistant.entry.BubbleOverlay.TapListener() {
        @Override
        public boolean onTap(int overlayIndex, int idx, GeoPoint pt) {
            addTripLogArgs();
            ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleClick");
            // idx 1 is handled as the close button, matching the close bounds being second in
            // rectList; any other index opens the trip's jump URL.
            switch (idx) {
                case 1:
                    // The settings tip dialog appears only on the first close, because the flag is
                    // cleared before the dialog is shown.
                    if (GlobalConfig.getInstance().shouldShowMapBubbleSettingTip()) {
                        GlobalConfig.getInstance().setShowMapBubbleSettingTip(false);
                        new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                                .setMessage(R.string.close_bubble_setting_tip)
                                .setPositiveButton("确认", null)
                                .create().show();
                        ControlLogStatistics.getInstance().addLog("BaseMapPG.remindShow");
                    }
                    addTripLogArgs();
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleClose");
                    // Storing the id makes isTripValid reject this trip from now on, so the bubble
                    // stays closed until a different trip becomes current.
                    GlobalConfig.getInstance().setClosedTripBubbleID(trip.getTripId());
                    reset();
                    break;
                default:
                    ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.tripBubbleGo", getTripLogJson());
                    openUrl(trip.getIconInfo().getJumpUrl());
                    break;
            }
            return true;
        }

        // Whole-bubble tap. With no bubble it returns false, so the tap is not consumed. On the
        // full bubble it opens the jump URL. On the mini bubble it expands it and, if more than
        // five minutes have passed since lastShowTime, refreshes the travel data.
        @Override
        public boolean onTap(int overlayIndex) {
            boolean consume = true;
            if(bubbleInfo == null){
                consume = false;
            }else if(bubbleInfo.visible){
                addTripLogArgs();
                ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleClick");
                ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.tripBubbleGo", getTripLogJson());
                openUrl(trip.getIconInfo().getJumpUrl());
            } else{
                addTripLogArgs();
                ControlLogStatistics.getInstance().addLog("BaseMapPG.tripMiniBubbleClick");
                bubbleInfo.visible = true;
                updateBubble();
                addTripLogArgs();
                ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleShow");
                if(System.currentTimeMillis() - lastShowTime > 1000 * 60 * 5){
                    TaDataManager.getInstance().updateTravelData(1);
                    lastShowTime = System.currentTimeMillis();
                }
            }
            return consume;
        }
    };

    /**
     * Shows the trip overlay, sends its taps to this presenter and clears any bubble held by
     * MapBubbleManager, so the two kinds are not on the map together.
     */
    private void addBubbleListener() {
        BubbleOverlay.getInstance().show();
        BubbleOverlay.getInstance().setTapListener(bubbleClickListener);
        if(MapBubbleManager.getInstance().hasCurrentBubble()){
            MapBubbleManager.getInstance().clearBubble();
        }
    }

    /**
     * Collapses the bubble after a map animation unless lastCenter is set, the zoom equals
     * lastZoomLevel, and the center moved no more than 5 as measured by AppTools.getDistanceByMc.
     */
    private void onEventMainThread(MapAnimationFinishEvent obj) {
        if(lastCenter != null) {
            if(MapViewFactory.getInstance().getMapView().getZoomLevel() != lastZoomLevel){
                collapseBubble();
                return;
            }
            GeoPoint center = MapViewFactory.getInstance().getMapView().getMapCenter();
            if(AppTools.getDistanceByMc(center, lastCenter) > 5.0){
                collapseBubble();
            }
        }else{
            collapseBubble();
        }
    }

    private void onEventMainThread(CurrentMapStatusEvent obj) {
        new LocationUpdateTask().execute();
    }


    /**
     * Dispatches bus events to the typed handlers; only the two event classes this presenter
     * registers for are handled, and anything else is ignored.
     */
    @Override
    public void onEvent(Object obj) {
        if (obj instanceof CurrentMapStatusEvent) {
            onEventMainThread((CurrentMapStatusEvent) obj);
        } else if (obj instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) obj);
        }
    }

    /**
     * Hands the URL to the open-API handler bound to the current container activity.
     */
    private void openUrl(String url){
        OpenApiUrlHandler handler = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
        handler.handleUrl(url.toString());
    }

    /**
     * Logs a go action, opens directions from the current location to the trip's end point, then
     * hides the overlay.
     */
    public void openTripRoute(){
        addTripLogArgs();
        ControlLogStatistics.getInstance().addLog("BaseMapPG.tripBubbleGo");
        String openApi = buildDirectionUrl();
        OpenApiUrlHandler handler = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
        handler.handleUrl(openApi);
        hideBubble();
    }

    /**
     * Builds a baidumap direction URL in bd09mc coordinates; type 1 trips use transit mode and all
     * others driving. The stored end point is "x,y", so it is written as tid[1],tid[0] to fit the
     * latlng order. A value with fewer than two parts yields an empty string.
     */
    private String buildDirectionUrl() {
        StringBuilder url = new StringBuilder();
        url.append("baidumap://map/direction?coord_type=bd09mc");
        if(trip.getTripType() == 1) {
            url.append("&mode=transit");
        } else {
            url.append("&mode=driving");
        }

        String origin = "&origin=";
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // The origin is also written latitude first, using the raw fields of the current fix.
        origin += "name:我的位置|latlng:" + locData.latitude + "," + locData.longitude;
        url.append(origin);

        TaResponse.MLTripPoint point = trip.getEndPoint();

        String destination = "&destination=";

        String line = point.getLoc();
        String[] tid = line.trim().split(",");
        if (tid.length < 2) {
            return "";
        } else {
            destination += "name:" + point.getName() + "|latlng:" + tid[1] + "," + tid[0];
            url.append(destination);
            return url.toString();
        }
    }

    /**
     * Renders the route bubble offscreen and stores it in bubbleInfo. It returns false when the
     * current time falls outside the display window, and also, with bubbleInfo cleared, when any
     * step throws, for example on a route response without content.
     */
    private boolean buildRouteBubble(Mrtl routeMrtlPB){
        try{
            BTMABubbleLayout bubbleLayout = new BTMABubbleLayout(AppContextHolder.getContext());

            long nowMiliSeconds = System.currentTimeMillis();
            // Trip times are compared in epoch seconds, so the current time is converted from
            // milliseconds.
            int nowSeconds = (int) (nowMiliSeconds / 1000L);
            Mrtl.Content.Route route = routeMrtlPB.getContent(0).getRoute();
            int second = route.getDuration();
            int meter = route.getDistance();
            // Example for an arrival-fixed trip: an arrival of 10:00 and a 1800 s route give a
            // latest departure of 9:30. At 9:40 the bubble shows arrival at 10:10 (now plus
            // duration); at 9:00 it shows 1800 s left before leaving.
            if(trip.getTimeType() == 0){//时间为结束时间
                if(nowSeconds > trip.getArrivalTime() - second){//需要展示到达时间
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String timeStr = sdf.format(new Date((long)(second + nowSeconds) * 1000L));
                    String line1 = "预计" + timeStr + "到达";
                    bubbleLayout.setLine1Text(line1);
                }else{
                    // arrival minus duration minus now, which is zero or more in this branch,
                    // formatted as the wait before departure.
                    int time = (int) trip.getArrivalTime() - second - nowSeconds;
                    String timeStr = StringFormatUtils.formatTimeString(time);
                    String line1 = timeStr + "后出发";
                    bubbleLayout.setLine1Text(line1);
                }
            }else{//时间为开始时间
                // Start-fixed trip. Between the suggested time and the start, show the countdown
                // to the start. Within the route duration after the start, show now plus duration
                // as the arrival. Outside both windows, including exactly at the start, no bubble
                // is built.
                if(nowSeconds > trip.getSugTime() && nowSeconds < trip.getStartTime()){
                    int time = (int) trip.getStartTime() - nowSeconds;
                    String timeStr = StringFormatUtils.formatTimeString(time);
                    String line1 = timeStr + "后出发";
                    bubbleLayout.setLine1Text(line1);
                }else if(nowSeconds > trip.getStartTime() && nowSeconds < trip.getStartTime() + second){//展示到达时间
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String timeStr = sdf.format(new Date((long)(second + nowSeconds) * 1000L));
                    String line1 = "预计" + timeStr + "到达";
                    bubbleLayout.setLine1Text(line1);
                }else{
                    return false;
                }
            }
            String line2 = trip.getTitle();
            if(TextUtils.isEmpty(line2)){
                line2 = trip.getEndPoint().getName();
            }
            bubbleLayout.setLine2Text(line2);
            bubbleLayout.setIcon(getTripIcon(trip));
            // Car background by default, replaced for type 1 (bus) and type 2 (taxi).
            bubbleLayout.setBackground(R.drawable.trip_bubble_bg_car);
            if(trip.getTripType() == 1){
                bubbleLayout.setBackground(R.drawable.trip_bubble_bg_bus);
            }
            if(trip.getTripType() == 2){
                bubbleLayout.setBackground(R.drawable.trip_bubble_bg_taxi);
            }

            String line3 = StringFormatUtils.formatDistanceString(meter) + " 需" + StringFormatUtils.formatTimeStringOnlyMinutes(second);
            bubbleLayout.setLine3Text(line3);

            // The layout is never attached to a window, so it is measured without bounds, laid out
            // at its own size and drawn into its drawing cache to get the bitmap the overlay
            // shows.
            bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bubbleLayout.layout(0, 0, bubbleLayout.getMeasuredWidth(), bubbleLayout.getMeasuredHeight());
            bubbleLayout.buildDrawingCache();

            Bitmap bmp = bubbleLayout.getDrawingCache();

            // Content bounds first, close-button bounds second; the tap listener treats index 1 as
            // the close action.
            List<Bundle> rectList = new ArrayList<>();
            rectList.add(bubbleLayout.getContentSizeBundle());
            rectList.add(bubbleLayout.getCLoseSizeBundle());

            // Assigned only after rendering succeeds; a throw in any earlier step goes to the
            // catch, which clears bubbleInfo.
            bubbleInfo = new TripBubblePresenter.BubbleInfo();
            bubbleInfo.bitmap = bmp;
            bubbleInfo.visible = true;
            bubbleInfo.rectList = rectList;
            bubbleInfo.location = LocationManager.getInstance().getCurLocation(null);
            if(trip.hasTimeType()){
                bubbleInfo.timeType = trip.getTimeType();
            }else{
                bubbleInfo.timeType = -1;
            }
            if(trip.hasTripType()){
                bubbleInfo.tripType = trip.getTripType();
            }else{
                bubbleInfo.tripType = -1;
            }
        }catch (Exception e){
            bubbleInfo = null;
            return false;
        }
        return true;
    }

    /**
     * Static variant used for bus trips. Its first line is fixed, its second is the trip title or
     * end point name, and its third is the card subtitle or a default hint; no timing window is
     * checked.
     */
    private boolean buildCurrentTripBubble(){
        try{
            BTMABubbleLayout bubbleLayout = new BTMABubbleLayout(AppContextHolder.getContext());

            bubbleLayout.setLine1Text("当前行程");
            String line2 = trip.getTitle();
            if(TextUtils.isEmpty(line2)){
                line2 = trip.getEndPoint().getName();
            }
            bubbleLayout.setLine2Text(line2);
            bubbleLayout.setIcon(getTripIcon(trip));
            bubbleLayout.setBackground(R.drawable.trip_bubble_bg_car);
            if(trip.getTripType() == 1){
                bubbleLayout.setBackground(R.drawable.trip_bubble_bg_bus);
            }
            if(trip.getTripType() == 2){
                bubbleLayout.setBackground(R.drawable.trip_bubble_bg_taxi);
            }

            if(trip.getCardResource() != null && !TextUtils.isEmpty(trip.getCardResource().getSubTitle())){
                bubbleLayout.setLine3Text(trip.getCardResource().getSubTitle());
            }else {
                bubbleLayout.setLine3Text("点击查看路线");
            }

            bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bubbleLayout.layout(0, 0, bubbleLayout.getMeasuredWidth(), bubbleLayout.getMeasuredHeight());
            bubbleLayout.buildDrawingCache();

            Bitmap bmp = bubbleLayout.getDrawingCache();

            List<Bundle> rectList = new ArrayList<>();
            rectList.add(bubbleLayout.getContentSizeBundle());
            rectList.add(bubbleLayout.getCLoseSizeBundle());

            BubbleInfo bubbleInfo = new BubbleInfo();
            bubbleInfo.bitmap = bmp;
            bubbleInfo.visible = true;
            bubbleInfo.rectList = rectList;
            bubbleInfo.location = LocationManager.getInstance().getCurLocation(null);
            if(trip.hasTimeType()){
                bubbleInfo.timeType = trip.getTimeType();
            }else{
                bubbleInfo.timeType = -1;
            }
            if(trip.hasTripType()){
                bubbleInfo.tripType = trip.getTripType();
            }else{
                bubbleInfo.tripType = -1;
            }
            // Fills a local object and stores it in the field only once every field is set.
            this.bubbleInfo = bubbleInfo;
        }catch (Exception e){
            // Here bubbleInfo is the field, since the local is scoped to the try block.
            bubbleInfo = null;
            return false;
        }
        return true;
    }

    /**
     * Turns the end point into a route node under the key "trip" and requests routes for it on the
     * main thread; any parse or lookup failure returns silently and no route is requested.
     */
    private void requestTripRoute(final TaResponse.MLTrip trip) {
        try {
            String line = trip.getEndPoint().getLoc();
            String[] tid = line.split(",");
            double x = Double.valueOf(tid[0]);
            double y = Double.valueOf(tid[1]);

            final Map<String, RouteNode> node = new HashMap<>();

            NavGeoPoint navipt = NavMapAdapter.getInstance().getGeoPoint(new Point(x, y), false);
            RouteNode homeNode = NavMapAdapter.getInstance().getRouteNode(navipt, trip.getEndPoint().getName
                    (), "");
            homeNode.mNodeType = 1;
            node.put("trip", homeNode);

            // Location and network are checked again when the posted runnable runs; if either
            // check fails nothing is loaded and routeCallback is not called.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (LocationManager.getInstance().isLocationValid() && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                        HomeCompanyRouteLoader adapter = new HomeCompanyRouteLoader(node, routeCallback);
                        adapter.loadRoutes();
                    }
                }
            });

        } catch (Exception e) {
            return;
        }
    }

    /**
     * User-created trips and unmatched order types use the user icon; other trips map their order
     * type to a matching icon.
     */
    private int getTripIcon(TaResponse.MLTrip trip){
        int iconRes = R.drawable.trip_bubble_user;
        TaResponse.MLTripCreateInfo info = trip.getCreateInfo();
        if("user".equals(info.getCreateType())){
            iconRes = R.drawable.trip_bubble_user;
        } else {
            switch (info.getOrderType()) {
                case "hotel"://酒店
                    iconRes = R.drawable.trip_bubble_hotel;
                    break;
                case "flight": //机票
                    iconRes = R.drawable.trip_bubble_flight;
                    break;
                case "movie": //电影票
                    iconRes = R.drawable.trip_bubble_movie;
                    break;
                case "bus": //汽车票
                    iconRes = R.drawable.trip_bubble_bus;
                    break;
                case "train": //火车票
                    iconRes = R.drawable.trip_bubble_train;
                    break;
                default: //其他
                    iconRes = R.drawable.trip_bubble_user;
                    break;
            }
        }
        return iconRes;
    }
}
