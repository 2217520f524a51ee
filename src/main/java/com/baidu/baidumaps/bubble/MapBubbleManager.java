/*
 * Decides whether to show a bubble about the route to home or company on the map page, builds it,
 * fetches route details when needed and keeps it drawn in the bubble overlay. tryShowBubble checks
 * the page and switches, createBubble sets target, source and display state, and a big car or bus
 * bubble waits for a route callback that fills routeInfo and calls showBubble, or falls back to a
 * small bubble. showBubble throttles guide bubbles, draws, and subscribes to location,
 * map-animation and tap events; clearBubble undoes that and drops currentBubble. Counters in
 * GlobalConfig let taps and closes steer later big-or-small choices.
 */
package com.baidu.baidumaps.bubble;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.adapter.HomeCompanyRouteLoader;
import com.baidu.baidumaps.route.mrtl.MrtlCallback;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.travelassistant.entry.TripBubblePresenter;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for location changes so a drawn bubble follows the user, and for event-bus events so a
 * finished map animation can refresh it; the single instance comes from getInstance.
 */
public class MapBubbleManager
        implements LocationChangeListener, BMEventBus.OnEvent {
    private static final String TAG = MapBubbleManager.class.getSimpleName();
    /**
     * Route type 0, labelled car in typeNames; it is the only route type for which createBubble
     * can choose a big bubble, and car route results pass it to showBubble.
     */
    private static final int DEFAULT_TYPE = 0;
    /**
     * The one bubble being built or shown, null when there is none. createBubble replaces it and
     * clearBubble nulls it; the route callbacks check it again because it can be cleared while a
     * search is still running.
     */
    private MapBubble currentBubble;
    /**
     * Thresholds and switch values read by the is...Enabled checks, createBubble and the
     * small-bubble tap path without a null check, so it has to be set through setConfig before
     * those run.
     */
    private BubbleConfig bubbleConfig;

    //地图界面是否可视
    private volatile boolean mapFrameVisible = true;

    //上一次展示时刻地图中心点
    public GeoPoint lastCenter;
    //上一次展示时刻地图级别
    public float lastZoomLevel = -1;

    /**
     * 86,400 seconds; the windows below are 90 days (7,776,000 s) and 7 days (604,800 s), compared
     * with differences of Unix seconds in showBubble's guide throttling.
     */
    private int secondsPerDay = 24 * 60 * 60;
    private int monthIntervalSeconds = secondsPerDay * 90;
    private int weekIntervalSeconds = secondsPerDay * 7;

    /**
     * Log labels for the three kinds of codes logBubbleEvent passes in: target types 9 to 11,
     * display states 5, 7 and 8, and route types 0, 1 and 3. One map serves all three because
     * these code sets do not overlap; a code without an entry yields a null label.
     */
    private HashMap<Integer, String> typeNames = new HashMap<Integer, String>() {{
        put(9, "work_day_com");
        put(10, "work_day_home");
        put(11, "night_home");
        put(5, "strong");
        put(7, "weak");
        put(8, "guide");
        put(0, "car");
        put(3, "bike");
        put(1, "bus");
    }};


    /**
     * Records whether the map page can currently be seen; updateBubble and onLocationChange act on
     * this flag.
     */
    public void setMapFrameVisible(boolean isVisible) {
        mapFrameVisible = isVisible;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        static final MapBubbleManager INSTANCE = new MapBubbleManager();
    }

    public static MapBubbleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The model is normalized before it is stored; a null model is stored as null, after which the
     * config-dependent checks would throw.
     */
    public void setConfig(BubbleConfig model) {
        if (model != null) model.normalize();
        bubbleConfig = model;
    }

    public BubbleConfig getConfig() {
        return bubbleConfig;
    }

    /**
     * Makes the overlay visible, sends its taps to bubbleClickListener and starts location
     * updates; showBubble calls this only after a successful draw, and clearBubble removes the
     * location listener again.
     */
    public void register() {
        BubbleOverlay.getInstance().show();
        BubbleOverlay.getInstance().setTapListener(bubbleClickListener);
        LocationManager.getInstance().addLocationChangeLister(this);
    }


    /**
     * Moves the drawn bubble to the new fix unless a trip bubble is showing. It updates when the
     * bubble has no location yet or the new point is at least 1 away by
     * CoordinateUtil.getDistanceByMc, so tiny moves do not make the bubble flicker. The stored
     * location changes even while the map page is hidden, but only a visible page redraws, with
     * the first-show flag false.
     */
    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        //首页界面 而且不包含行程气泡 可以展示地图气泡时刷新气泡位置
        if (currentBubble != null && getInstance().hasCurrentBubble() && !TripBubblePresenter.getInstance().hasBubble()) {
            // 防止气泡闪
            if (currentBubble.location == null ||
                    !(CoordinateUtil.getDistanceByMc(currentBubble.location.longitude, currentBubble.location.latitude, locData.longitude, locData.latitude) < 1)) {
                currentBubble.location = locData;
                if (mapFrameVisible) {
                    BubbleOverlay.getInstance().showBubble(currentBubble, false);
                }
            }
        }
    }

    /**
     * Requests BD09 coordinates, the system in which onLocationChange receives and compares fixes.
     */
    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }

    /**
     * Receives overlay taps while a bubble is drawn; the three-argument form tells the close
     * button (type 1) from the bubble body, and the one-argument form acts on the display state
     * alone.
     */
    BubbleOverlay.OnTapListener bubbleClickListener = new BubbleOverlay.OnTapListener() {
        @Override
        public boolean onItemTap(int itemIndex, int type, GeoPoint pt) {
            switch (type) {
                // The close is logged before clearBubble nulls currentBubble. Closing a big bubble
                // zeroes the small-open counter and raises the big-close counter; once that
                // counter reaches maxBigBubbleCloseNum, createBubble gives small bubbles (state 7)
                // instead of big ones.
                case 1://关闭被点击了
                    if (currentBubble != null) {
                        logBubbleEvent("close", currentBubble);
                        if (currentBubble.state == 5) {
                            if (GlobalConfig.getInstance().getSmallBubbleOpenNum() > 0) {
                                GlobalConfig.getInstance().setSmallBubbleOpenNum(0);
                            }
                            GlobalConfig.getInstance().setBigBubbleCloseNum(GlobalConfig.getInstance().getBigBubbleCloseNum() + 1);
                        }
                    }
                    clearBubble();
                    break;
                default://弹泡被点击了
                    logBubbleEvent("click", currentBubble);
                    switch (currentBubble.state) {
                        case 5://大气泡
                            navigateToPoi();
                            return true;
                        // Each opened small bubble raises the small-open counter; when it reaches
                        // maxSmallBubbleOpenNum the big-close counter is reset to 0, so the next
                        // createBubble may choose a big bubble again. With a maximum of 3, the
                        // third open does the reset.
                        case 7://小气泡
                            GlobalConfig.getInstance().setSmallBubbleOpenNum(GlobalConfig.getInstance().getSmallBubbleOpenNum() + 1);
                            if (GlobalConfig.getInstance().getSmallBubbleOpenNum() >= getConfig().maxSmallBubbleOpenNum) {
                                GlobalConfig.getInstance().setBigBubbleCloseNum(0);
                            }
                            navigateToPoi();
                            return true;
                        // A guide bubble opens the common-address search page and tells it which
                        // place the bubble was for.
                        case 8://引导气泡
                            openCommonAddrSearch(currentBubble.bubbleSource);
                            return true;
                        default:
                            return true;
                    }
            }

            return true;
        }

        // Returns false only when there is no bubble. A big bubble logs a click and navigates; a
        // refreshed bubble (state 6, set by refreshBubble after the map moved) goes back to state
        // 5 and is redrawn; other states are consumed with no action.
        @Override
        public boolean onItemTap(int itemIndex) {
            if (currentBubble == null) {
                return false;
            }
            boolean result = true;
            switch (currentBubble.state) {
                case 5:
                    logBubbleEvent("click", currentBubble);
                    navigateToPoi();
                    break;
                case 6:
                    currentBubble.state = 5;
                    updateBubble();
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    /**
     * Looks up the saved home (source 1) or company (source 2) name and point and navigates there;
     * any other source, or a missing point, does nothing, while a null name is passed through.
     */
    private void navigateToPoi() {
        String name = null;
        Point point = null;
        if (currentBubble != null) {
            switch (currentBubble.bubbleSource) {
                case 1://家
                    name = MyMapController.getInstance().getHomeName();
                    point = MyMapController.getInstance().getHomePoint();
                    break;
                case 2://公司
                    name = MyMapController.getInstance().getCompanyName();
                    point = MyMapController.getInstance().getCompanyPoint();
                    break;
            }
            if (point != null) {
                MapPoiHelper.navigateToPoi(point, name, currentBubble.bubbleSource);
            }
        }
    }

    /**
     * fromGuidebubble is always true; "from" is company for source 2, home for source 1 and left
     * out for any other source.
     */
    private void openCommonAddrSearch(int bubbleSource) {
        Bundle apply = new Bundle();
        apply.putBoolean("fromGuidebubble", true);
        if (bubbleSource == 2) {
            apply.putString("from", "company");
        }
        if (bubbleSource == 1) {
            apply.putString("from", "home");
        }

        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(),
                CommonAddrSearchPage.class.getName(), apply);
    }

    /**
     * Only MapAnimationFinishEvent is handled; showBubble subscribes to that class and clearBubble
     * unsubscribes.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        }
    }

    /**
     * After the map stops animating, refreshes the bubble when no center is recorded, when the
     * zoom differs from lastZoomLevel, or when the zoom matches but the center moved more than 5
     * by AppTools.getDistanceByMc. For example, the same zoom with a move of 3 leaves the bubble
     * alone, while a move of 10 refreshes it.
     */
    private void onEventMainThread(MapAnimationFinishEvent event) {
        if (event != null) {
            //上一次展示没有缩放级别和地图中心点  刷新出弹泡状态
            if (lastCenter != null) {
                //判断缩放级别是否相等:相等  在进一步判断移动的距离，不相等刷新气泡
                if (MapViewFactory.getInstance().getMapView().getZoomLevel() != lastZoomLevel) {
                    refreshBubble();
                } else {
                    GeoPoint centerPoint = MapViewFactory.getInstance().getMapView().getMapCenter();
                    if (AppTools.getDistanceByMc(centerPoint, lastCenter) > 5) {
                        //地图级别相等  移动距离大于5 刷新气泡
                        refreshBubble();
                    }
                }
            } else {
                //没有值，刷新气泡
                refreshBubble();
            }
        }
    }

    /**
     * Does nothing for a null bubble or an empty action. Adds labelled target, route and state
     * arguments, then writes one log: states 5 and 7 use home_company_bubble_close for a close and
     * mymap_remind_bubble_ plus the action otherwise, state 8 uses home_company_guide_bubble_ plus
     * the action, and other states add the arguments without a log.
     */
    private void logBubbleEvent(String act, MapBubble myMapBubble) {
        if (myMapBubble != null && !TextUtils.isEmpty(act)) {
            ControlLogStatistics.getInstance().addArg("bubbletype", typeNames.get(myMapBubble.targetType));
            ControlLogStatistics.getInstance().addArg("routeType", typeNames.get(myMapBubble.routeType));
            ControlLogStatistics.getInstance().addArg("showType", typeNames.get(myMapBubble.state));
            switch (myMapBubble.state) {
                case 5:
                case 7:
                    if (act.equals("close")) {
                        ControlLogStatistics.getInstance().addLog("home_company_bubble_" + act);
                    } else {
                        ControlLogStatistics.getInstance().addLog("mymap_remind_bubble_" + act);
                    }
                    break;
                case 8://引导气泡
                    ControlLogStatistics.getInstance().addLog("home_company_guide_bubble_" + act);
                    break;
                default:
                    break;
            }
        }
    }

    /********************* 主功能 *******************************/

    public synchronized boolean hasCurrentBubble() {
        return currentBubble != null;
    }

    /**
     * Draws currentBubble if there is one. Guide bubbles (state 8) must pass a throttle first;
     * then the manager subscribes to map animation events, and for a home or company source draws
     * the bubble as a first show, logging it and calling register only when the overlay reports
     * success. A source other than 1 or 2 draws nothing.
     */
    public synchronized void showBubble(int routeType) {
        if (currentBubble != null) {
            if (currentBubble.state == 8) {
                // Times are Unix seconds kept in GlobalConfig; a month start of -1 means never
                // shown, so a 90-day window opens with count 1. Inside a window a show needs 7
                // days since the last one and fewer than 3 shows; past 90 days a new window opens;
                // otherwise the method returns before drawing. With a window start T: shows at T,
                // T+8d (count 2) and T+16d (count 3); T+24d is refused because the count is 3;
                // T+91d opens a new window with count 1.
                int nowStamp = (int) (System.currentTimeMillis() / 1000);
                if (GlobalConfig.getInstance().getGuidleLastMonthShowTime() == -1) {
                    GlobalConfig.getInstance().setGuideBubbleLastMonthTime(nowStamp);
                    GlobalConfig.getInstance().setGuideBubbleLastWeekTime(nowStamp);
                    GlobalConfig.getInstance().setGuideBubbleShowCount(1);
                } else {
                    int weekTimeStamp = nowStamp - GlobalConfig.getInstance().getGuidleLastWeekShowTime();
                    int monthTimeStamp = nowStamp - GlobalConfig.getInstance().getGuidleLastMonthShowTime();
                    //大于一周 小于三个月  显示的次数小于3
                    if ((weekTimeStamp >= weekIntervalSeconds && monthTimeStamp <= monthIntervalSeconds) && GlobalConfig.getInstance().getGuidleShowCount() < 3) {
                        GlobalConfig.getInstance().setGuideBubbleLastWeekTime(nowStamp);
                        GlobalConfig.getInstance().setGuideBubbleShowCount(GlobalConfig.getInstance().getGuidleShowCount() + 1);
                    } else {
                        if (monthTimeStamp > monthIntervalSeconds) {
                            GlobalConfig.getInstance().setGuideBubbleLastMonthTime(nowStamp);
                            GlobalConfig.getInstance().setGuideBubbleLastWeekTime(nowStamp);
                            GlobalConfig.getInstance().setGuideBubbleShowCount(1);
                        } else {
                            return;//不显示气泡了
                        }
                    }
                }
            }
            // The subscription is made whatever the draw result turns out to be; clearBubble
            // removes it.
            BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class);
            switch (currentBubble.bubbleSource) {
                case 1:
                    boolean ishomeshow = BubbleOverlay.getInstance().showBubble(currentBubble, true);
                    if (ishomeshow) {
                        logBubbleEvent("show", currentBubble);
                        register();
                    }
                    break;
                case 2:
                    boolean iscompanyshow = BubbleOverlay.getInstance().showBubble(currentBubble, true);
                    if (iscompanyshow) {
                        logBubbleEvent("show", currentBubble);
                        register();
                    }
                    break;
            }
        }
    }

    /**
     * Reverses register and the event-bus subscription: hides and empties the overlay, stops
     * location updates and nulls currentBubble, so route callbacks still pending find no bubble
     * and do nothing.
     */
    public synchronized void clearBubble() {
        BubbleOverlay.getInstance().hide();
        BubbleOverlay.getInstance().removeAll();
        LocationManager.getInstance().removeLocationChangeLister(this);
        BMEventBus.getInstance().unregist(this);
        currentBubble = null;
    }

    /**
     * Turns a big bubble into the refresh state 6 before redrawing, and a later one-argument tap
     * restores state 5; other states are redrawn unchanged. The redraw itself runs in the
     * synchronized updateBubble.
     */
    public void refreshBubble() {
        if (currentBubble != null) {
            if (currentBubble.state == 5) {
                currentBubble.state = 6;
            }
            updateBubble();
        }
    }

    /**
     * Redraws as a non-first show while the map page is visible and clears the bubble when it is
     * not. Guide bubbles (state 8) are left untouched here.
     */
    public synchronized void updateBubble() {
        if (currentBubble != null && currentBubble.state != 8) {
            if (mapFrameVisible) {
                BubbleOverlay.getInstance().showBubble(currentBubble, false);
            } else {
                clearBubble();
            }
        }
    }

    /******************************** 判断逻辑 *****************************************/
    public boolean isBigBubbleEnabled() {
        // Only a switch value of exactly 1 counts as on; this needs a config set through
        // setConfig.
        return getConfig().bigBubbleSwitch == 1;
    }

    public boolean isSmallBubbleEnabled() {
        // Same rule as the big-bubble switch: exactly 1 means on.
        return getConfig().smallBubbleSwitch == 1;
    }

    public boolean isGuideBubbleEnabled() {
        // Same rule: exactly 1 means on.
        return getConfig().guideBubbleSwitch == 1;
    }

    /**
     * Whether the user has the map bubbles switched on in settings.
     */
    public boolean isMapBubbleEnabled() {
        // Reads the user-level setting; tryShowBubble checks the same GlobalConfig flag directly.
        return GlobalConfig.getInstance().shouldShowMapBubble();
    }

    /**
     * Replaces currentBubble and takes the first candidate that applies, in this order: company
     * bubble visible, company guide in the morning with no company saved, home bubble visible,
     * home guide in the evening with no home saved, home suggestion visible, and home guide at
     * night. Guide candidates get state 8 and leave routeType at 0. Returns false when no
     * candidate applies.
     */
    public synchronized boolean createBubble(int verctile) {
        boolean hasBubble;
        currentBubble = new MapBubble();
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (MyMapController.getInstance().isCompanyBubbleVisible(MyMapController.getInstance().getCompanyPoint())) {
            currentBubble.location = locData;
            // A big bubble (5) needs a route type equal to DEFAULT_TYPE, fewer big-bubble closes
            // than maxBigBubbleCloseNum and the big switch on; with the big switch off and the
            // small one on the state is 7, and with both off it keeps its default 0. Any other
            // route type, or a reached close limit, gets 7. Example: 2 closes, a maximum of 3, a
            // car route and the big switch on give 5; 3 closes give 7.
            if (verctile == DEFAULT_TYPE && GlobalConfig.getInstance().getBigBubbleCloseNum() < getInstance().getConfig().maxBigBubbleCloseNum) {
                if (isBigBubbleEnabled()) {//开关打开
                    currentBubble.state = 5;
                } else if (!isBigBubbleEnabled() && isSmallBubbleEnabled()) {//开关关闭 小气泡开关打开
                    currentBubble.state = 7;
                }
            } else {
                currentBubble.state = 7;
            }
            currentBubble.targetType = 9;
            currentBubble.routeType = verctile;
            currentBubble.bubbleSource = 2;
            hasBubble = true;
        } else if (TimeUtil.isInMorningPeriod() && MyMapController.getInstance().getCompanyPoint() == null && MyMapController.getInstance().getCompanyName() == null) {
            currentBubble.location = locData;
            currentBubble.state = 8;
            currentBubble.bubbleSource = 2;
            currentBubble.targetType = 9;
            hasBubble = true;
        } else if (MyMapController.getInstance().isHomeBubbleVisible(MyMapController.getInstance().getHomePoint())) {
            currentBubble.location = locData;
            // Same state rule as the company branch; target 10 with source 1 marks a home bubble.
            if (verctile == DEFAULT_TYPE && GlobalConfig.getInstance().getBigBubbleCloseNum() < getInstance().getConfig().maxBigBubbleCloseNum) {
                if (isBigBubbleEnabled()) {
                    currentBubble.state = 5;
                } else if (!isBigBubbleEnabled() && isSmallBubbleEnabled()) {//开关关闭 小气泡开关打开

                    currentBubble.state = 7;
                }
            } else {
                currentBubble.state = 7;
            }
            currentBubble.targetType = 10;
            currentBubble.routeType = verctile;
            currentBubble.bubbleSource = 1;
            hasBubble = true;
        } else if (TimeUtil.isInEveningPeriod() && MyMapController.getInstance().getHomeName() == null && MyMapController.getInstance().getHomePoint() == null) {
            currentBubble.location = locData;
            currentBubble.state = 8;
            currentBubble.bubbleSource = 1;
            currentBubble.targetType = 10;
            hasBubble = true;
        } else if (MyMapController.getInstance().isHomeSuggestBubbleVisible(MyMapController.getInstance().getHomePoint())) {
            currentBubble.location = locData;
            if (verctile == DEFAULT_TYPE && GlobalConfig.getInstance().getBigBubbleCloseNum() < getInstance().getConfig().maxBigBubbleCloseNum) {
                if (isBigBubbleEnabled()) {
                    currentBubble.state = 5;
                } else if (!isBigBubbleEnabled() && isSmallBubbleEnabled()) {//开关关闭 小气泡开关打开
                    currentBubble.state = 7;
                }
            } else {
                currentBubble.state = 7;
            }
            currentBubble.targetType = 11;
            currentBubble.bubbleSource = 1;
            currentBubble.routeType = verctile;
            hasBubble = true;
        } else if (TimeUtil.isInNightPeriod() && MyMapController.getInstance().getHomeName() == null && MyMapController.getInstance().getHomePoint() == null) {
            currentBubble.location = locData;
            currentBubble.state = 8;
            currentBubble.bubbleSource = 1;
            currentBubble.targetType = 11;
            hasBubble = true;
        } else {
            hasBubble = false;
        }

        return hasBubble;
    }

    /**
     * Requires currentBubble. Adds a "home" node for targets 10 and 11 or a "company" node for
     * target 9, built from the saved item, with its uid when present and an empty uid otherwise;
     * these keys match the labels onTrafficResult looks for. When the saved item is null the map
     * stays empty.
     */
    public Map<String, RouteNode> buildRouteNodes() {
        Map<String, RouteNode> params = new HashMap<>();
        HashMap<String, Object> homeMap = RouteSearchUtils2.buildHomeItemWithUid();
        HashMap<String, Object> companyMap = RouteSearchUtils2.buildCompanyItemWithUid();
        if ((currentBubble.targetType == 10 || currentBubble.targetType == 11) && homeMap != null) {
            String homeName = RouteSearchUtils2.getItemDetailText(homeMap);
            NavGeoPoint geoPoint_home = NavMapAdapter.getInstance().getGeoPoint(RouteSearchUtils2.getItemGeoPoint(homeMap), false);
            String homuId = "";
            if (homeMap != null && homeMap.containsKey("uid")) {
                homuId = homeMap.get("uid").toString();
            }
            RouteNode node1 = NavMapAdapter.getInstance().getRouteNode(geoPoint_home, homeName, homuId);
            node1.mNodeType = 1;
            params.put("home", node1);
        }

        if (currentBubble.targetType == 9 && companyMap != null) {
            String companyName = RouteSearchUtils2.getItemDetailText(companyMap);
            NavGeoPoint geoPoint_company = NavMapAdapter.getInstance().getGeoPoint(RouteSearchUtils2.getItemGeoPoint(companyMap), false);
            String companyUid = "";
            if (companyMap != null && companyMap.containsKey("uid")) {
                companyUid = companyMap.get("uid").toString();
            }
            RouteNode node2 = NavMapAdapter.getInstance().getRouteNode(geoPoint_company, companyName, companyUid);
            node2.mNodeType = 1;
            params.put("company", node2);
        }

        return params;
    }

    /**
     * Each call starts a new loader; its results arrive in trafficResultListener.
     */
    public void planRoute(Map<String, RouteNode> params) {
        HomeCompanyRouteLoader loader = new HomeCompanyRouteLoader(params, trafficResultListener);
        loader.loadRoutes();
    }

    /**
     * Plans a bus route from the current location to the company for target 9 and to home for
     * every other target. The saved route node is used first and the Dig route node second; with
     * neither, the end node keeps the values newInstance gave it. The search is tagged "bubble"
     * and answers in routeSearchCallback.
     */
    public void searchRouteToCommonPlace() {
        RouteSearchParam routeSearchParam = new RouteSearchParam();
        routeSearchParam.mStartNode = RouteSearchNode.newInstanceUseMylocation();
        if (currentBubble.targetType == 9) {
            routeSearchParam.mEndNode = RouteSearchNode.newInstance();
            if (ShortcutManager2.getInstance().getCompanyRouteNode() != null) {
                RouteNodeInfo companyRouteNode = ShortcutManager2.getInstance().getCompanyRouteNode();
                routeSearchParam.mEndNode.type = 1;
                routeSearchParam.mEndNode.uid = companyRouteNode.getUid();
                routeSearchParam.mEndNode.keyword = companyRouteNode.getKeyword();
                routeSearchParam.mEndNode.pt = companyRouteNode.getLocation();
            } else if (ShortcutManager2.getInstance().getDigCompanyRouteNode() != null) {
                RouteNodeInfo companyRouteNode = ShortcutManager2.getInstance().getDigCompanyRouteNode();
                routeSearchParam.mEndNode.type = 1;
                routeSearchParam.mEndNode.uid = companyRouteNode.getUid();
                routeSearchParam.mEndNode.keyword = companyRouteNode.getKeyword();
                routeSearchParam.mEndNode.pt = companyRouteNode.getLocation();
            }
        } else {
            routeSearchParam.mEndNode = RouteSearchNode.newInstance();
            if (ShortcutManager2.getInstance().getHomeRouteNode() != null) {
                RouteNodeInfo homeRouteNode = ShortcutManager2.getInstance().getHomeRouteNode();
                routeSearchParam.mEndNode.type = 1;
                routeSearchParam.mEndNode.uid = homeRouteNode.getUid();
                routeSearchParam.mEndNode.keyword = homeRouteNode.getKeyword();
                routeSearchParam.mEndNode.pt = homeRouteNode.getLocation();
            } else if (ShortcutManager2.getInstance().getDigHomeRouteNode() != null) {
                RouteNodeInfo homeRouteNode = ShortcutManager2.getInstance().getDigHomeRouteNode();
                routeSearchParam.mEndNode.type = 1;
                routeSearchParam.mEndNode.uid = homeRouteNode.getUid();
                routeSearchParam.mEndNode.keyword = homeRouteNode.getKeyword();
                routeSearchParam.mEndNode.pt = homeRouteNode.getLocation();
            }
        }
        RouteSearchManager.getInstance().searchBusRouteWithTarget(routeSearchParam, "bubble", routeSearchCallback);
    }

    /**
     * The conditions short-circuit in order, so createBubble, which replaces currentBubble, runs
     * only when the setting is on, no trip bubble is shown and the latest page record is the map
     * frame page. Route type 0 with a big bubble waits for a car route result, type 1 with a big
     * bubble waits for a bus search, and everything else is shown at once.
     */
    public void tryShowBubble() {
        HistoryRecord record = TaskManagerFactory.getTaskManager().getLatestRecord();
        final int type = RouteSettings.getInstance().getPathVehicleType();

        boolean isMapFrame = record != null && record.pageName != null && record.pageName.equals(MapFramePage.class.getName());
        if (GlobalConfig.getInstance().shouldShowMapBubble() && !TripBubblePresenter.getInstance().hasBubble() && isMapFrame && createBubble(type)) {
            switch (type) {
                case 0:
                    if (currentBubble.state == 5) {
                        Map<String, RouteNode> params = buildRouteNodes();
                        planRoute(params);
                    } else {
                        getInstance().showBubble(type);
                    }
                    break;
                case 1:
                    if (currentBubble.state == 5) {
                        searchRouteToCommonPlace();
                    } else {
                        getInstance().showBubble(type);
                    }
                    break;
                default:
                    getInstance().showBubble(type);
                    break;
            }
        }
    }

    /**
     * Results that arrive after the bubble was cleared are dropped.
     */
    private final MrtlCallback trafficResultListener = new MrtlCallback() {
        @Override
        public void onMrtlData(Map<String, Mrtl> rm) {
            if (currentBubble != null)
                onTrafficResult(rm);
        }
    };

    /**
     * Uses the first content of each non-empty entry and skips contents without a label. A zero
     * return code whose label matches the target fills distance, duration and traffic text and
     * shows the bubble, but only while the state is still 5; a nonzero code demotes to a small
     * bubble and shows it, so later matching entries no longer fill route text. A null or empty
     * map shows a small bubble, and an entry whose label matches nothing shows nothing.
     */
    private void onTrafficResult(Map<String, Mrtl> rm) {
        if (currentBubble != null) {
            if (rm != null && rm.size() > 0) {
                for (String key : rm.keySet()) {
                    Mrtl mrtl = rm.get(key);
                    if (mrtl != null && mrtl.getContentCount() != 0) {
                        Mrtl.Content content = mrtl.getContent(0);
                        if (content == null || TextUtils.isEmpty(content.getLabel())) {
                            continue;
                        }
                        if (content.getRetCode() == 0) {
                            if (content.getLabel().equals("home")
                                    && (currentBubble.targetType == 10 || currentBubble.targetType == 11)) {
                                if (currentBubble.state == 5) {
                                    currentBubble.routeInfo = new MapBubble.BubbleRouteInfo();
                                    Mrtl.Content.Route route = content.getRoute();
                                    int distance = route.getDistance();
                                    currentBubble.routeInfo.distanceText = MapPoiHelper.formatDistance(distance);
                                    currentBubble.routeInfo.durationText = StringFormatUtils.formatTimeString(route.getDuration());
                                    currentBubble.routeInfo.trafficText = MapPoiHelper.summarizeTraffic(distance, content.getTraffic());
                                    showBubble(DEFAULT_TYPE);
                                }
                            }
                            if (content.getLabel().equals("company") && currentBubble.targetType == 9) {
                                if (currentBubble.state == 5) {
                                    currentBubble.routeInfo = new MapBubble.BubbleRouteInfo();
                                    Mrtl.Content.Route route = content.getRoute();
                                    int distance = route.getDistance();
                                    currentBubble.routeInfo.distanceText = MapPoiHelper.formatDistance(distance);
                                    currentBubble.routeInfo.durationText = StringFormatUtils.formatTimeString(route.getDuration());
                                    currentBubble.routeInfo.trafficText = MapPoiHelper.summarizeTraffic(distance, content.getTraffic());
                                    showBubble(DEFAULT_TYPE);
                                }
                            }
                        } else {
                            currentBubble.state = 7;
                            showBubble(DEFAULT_TYPE);
                        }
                    }
                }
            } else {
                currentBubble.state = 7;
                showBubble(DEFAULT_TYPE);
            }
        }

    }

    /**
     * Reads the bus result only when the fetched response succeeded with result type 10 and the
     * cached item has the same result type as the search; a failed response or another type shows
     * a small bubble instead. A null cache item or a type mismatch shows nothing.
     */
    private SearchResponse routeSearchCallback = new SearchResponse() {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            int type = SearchControl.typeToResultKey(result.getResultType());
            SearchResponse2 fetchResponse = SearchResultManager.getInstance().fetchResponse(type);
            if (fetchResponse.success && fetchResponse.resultType == 10) {
                ResultCache.Item data = SearchResolver.getInstance().querySearchResultCache(fetchResponse.resultType);
                if (data != null) {
                    if (data.resultType == result.getResultType() && currentBubble != null) {
                        Bus bus = ResultDataCache.getInstance().busResult;
                        List<Bus.Routes> routesList = bus.getRoutesList();
                        // showBubble runs whenever at least one route exists, even when the first
                        // route has no legs and routeInfo stays unset.
                        if (routesList != null && routesList.size() > 0) {
                            List<Bus.Routes.Legs> legsList = routesList.get(0).getLegsList();
                            if (legsList != null && legsList.size() > 0) {
                                Bus.Routes.Legs legs = legsList.get(0);
                                currentBubble.routeInfo = new MapBubble.BubbleRouteInfo();
                                // The formatted duration of the first leg gets the literal 约
                                // prefix.
                                currentBubble.routeInfo.durationText = "约" + StringFormatUtils.formatTimeString(legs.getDuration());
                                // Joins the vehicle name of the first sub-step of each step with
                                // ">", so steps with vehicles A, B and C give A>B>C, and no steps
                                // give an empty string.
                                StringBuilder sb = new StringBuilder();
                                if (legs.getStepsList() != null) {
                                    for (int i = 0; i < legs.getStepsList().size(); i++) {
                                        if (i < legs.getStepsList().size() - 1) {
                                            sb.append(legs.getStepsList().get(i).getStep(0).getVehicle().getName() + ">");
                                        } else {
                                            sb.append(legs.getStepsList().get(i).getStep(0).getVehicle().getName());
                                        }
                                    }
                                }
                                currentBubble.routeInfo.stepsText = sb.toString();
                                // The leg's own tip text wins; otherwise the tip is the first
                                // step's getRtbusText followed by its getStartText, either of
                                // which may be empty.
                                if (!TextUtils.isEmpty(legs.getTipText())) {
                                    currentBubble.routeInfo.tipText = legs.getTipText();
                                } else {
                                    String tipText = "";
                                    if (!TextUtils.isEmpty(legs.getStepsList().get(0).getStep(0).getDictInstruction().getRtbusText())) {
                                        tipText = legs.getStepsList().get(0).getStep(0).getDictInstruction().getRtbusText();
                                    }
                                    if (!TextUtils.isEmpty(legs.getStepsList().get(0).getStep(0).getDictInstruction().getStartText())) {
                                        tipText = tipText + legs.getStepsList().get(0).getStep(0).getDictInstruction().getStartText();
                                    }
                                    currentBubble.routeInfo.tipText = tipText;
                                }
                            }
                            showBubble(1);
                        }
                    }
                }
            } else if (currentBubble != null) {
                currentBubble.state = 7;
                showBubble(1);
            }
        }

        @Override
        public void onSearchError(SearchError error) {
            if (currentBubble != null) {
                currentBubble.state = 7;
                showBubble(1);
            }
        }
    };

}
