/*
 * Drives the track map: it loads city-level beans through TrackDataManager, derives a MapLevel
 * from the current zoom, and draws either the city beans or cached fragments as overlay items. Map
 * animation finish events call refreshLevel, which compares the zoom-derived level with the stored
 * level and redraws when needed. Replies arrive over EventBus: TrackEvent for city requests and
 * ResultEvent for fragment requests. Taps on overlay items either zoom toward a bubble, open the
 * single-point page, or show a bubble for the tapped bean. onStart registers with both event buses
 * and the fragment cache, and onStop undoes this, so calls belong between the two.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.map.TrackTapListener;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.helper.MapStateHelper.MapState;
import com.baidu.baidumaps.track.helper.OverlayItemManager;
import com.baidu.baidumaps.track.helper.TrackOverlayFactory;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.FragmentCache;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.ResultEvent;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.page.TrackSinglePointMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹地图控制器，主要负责足迹的地图view相关控制，数据的加载也在此实现
 * 
 */
public class TrackMapController implements BaiduMapItemizedOverlay.OnTapListener, BMEventBus.OnEvent {
    private static final int DEFAULT_ANIM_MS = 300;
    private static final int LONG_ANIM_MS = 500;
    /**
     * Upper bound on beans drawn by showFragments; past it the list is cut and shownFragments is
     * emptied so the next refresh redraws.
     */
    private static final int MAX_BEAN_COUNT = 250;
    /**
     * CENTER_X, CENTER_Y and DEFAULT_ZOOM make up the map status that moveToDefault animates to
     * when there is no city data.
     */
    private static final double CENTER_X = 1.2099905E7;
    private static final double CENTER_Y = 4021855;
    private static final float DEFAULT_ZOOM = 4.5f;
    /**
     * Upper bound on the bubbles markNewBeans shows for new beans.
     */
    private static final int MAX_RESULT_COUNT = 10;

    public static class TrackNoticeEvent {
        private TrackNoticeEvent() {
        }
        /**
         * Builds the notice text per level. CITY reports the list size as cities and the summary
         * total as tracks. BUSINESS reports the joined categories plus the total and the list size
         * as regions. Any other level counts the list itself and its distinct addresses; for
         * example, 3 beans with 2 addresses give "3足迹  2地点".
         */
        private TrackNoticeEvent(List<TrackBean> list, MapLevel level) {
            TrackBean.Summary statisticResult = TrackBean.summarize(list);
            if (level == MapLevel.CITY) {
                showStatistics = true;
                text = list.size()+"城市";
                subText = statisticResult.total + "足迹  ";
            } else {
                showStatistics = false;
                text = statisticResult.joinCategories();
                if (level == MapLevel.BUSINESS) {
                    subText = statisticResult.total + "足迹  " + list.size() + "区域";
                } else {
                    subText = list.size() + "足迹  " + statisticResult.addresses.size() + "地点";
                }
            }
        }
        public boolean showStatistics = true;
        public String text;
        public String subText;
        public static TrackNoticeEvent of(List<TrackBean> list, MapLevel level) {
            return new TrackNoticeEvent(list, level);
        }

        /**
         * Plain message notice with statistics off and an empty sub text, used when there is
         * nothing to summarize.
         */
        public static TrackNoticeEvent ofMessage(String NotifyStr) {
            TrackNoticeEvent event = new TrackNoticeEvent();
            event.showStatistics = false;
            event.text = NotifyStr;
            event.subText = "";
            return event;
        }
        
    }
    /**
     * Posted on EventBus to report loading progress: LOADING and FINISH from the loadingCount
     * pairing, and SUCCESS or FAIL per fragment reply.
     */
    public static class TrackStateEvent {
        public static enum LoadState {
            LOADING, FINISH, SUCCESS, FAIL
        }
        
        public TrackStateEvent(LoadState state) {
            this.state = state;
        }
        public LoadState state;
    }
    
    private Context context;
    /**
     * Level last drawn. Assigning NONE before refreshLevel makes it differ from any zoom-derived
     * level, so the CITY early return is skipped and a redraw happens.
     */
    private MapLevel level = MapLevel.CITY;
    private FragmentCache dataCache = new FragmentCache();
    /**
     * Fragments now drawn, compared by identity in refreshLevel to skip redundant redraws.
     */
    private List<TrackItem> shownFragments = new ArrayList<TrackItem>();

    /**
     * Beans now on the map; taps are matched against them by coordinates, and getBeansInView
     * filters them.
     */
    private List<TrackBean> currentBeans = new ArrayList<TrackBean>();
    /**
     * Count of outstanding loads. beginLoading raises it and endLoading lowers it, and FINISH is
     * posted when it returns to zero.
     */
    private int loadingCount = 0;
    /**
     * Beans from the latest city request. Empty means not loaded yet or no data, and several
     * methods fall back to loading the city or to doing nothing in that case.
     */
    private List<TrackBean> cityBeans = new ArrayList<TrackBean>();
    /**
     * Passed unchanged to fromPixels as screen y values in getVisibleBound.
     */
    private int topBoundDp;
    private int bottomBoundDp;
    private List<BubbleItem> bubbleItems = new ArrayList<BubbleItem>();
    /**
     * Chooses whether the city reply animates to fit the city beans or just refreshes at the
     * current zoom.
     */
    private boolean jumpToCity = true;
    /**
     * Id of the most recent city request; replies with any other id are ignored.
     */
    private int cityId;
    /**
     * Keeps repeated loadCity calls from raising loadingCount more than once before the reply
     * arrives.
     */
    private boolean cityPending = false;
    /**
     * Seconds timestamp; beans whose order is greater count as new for marking and jumping.
     */
    private int lastVisitSec = 0;

    public interface BubbleClickListener {
        public void onBubbleClick(String guid);
    }

    private BubbleClickListener listener;

    /**
     * Receives the guid when a POINT-level bubble is tapped with clickIndex 1.
     */
    public void setListener(BubbleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Top and bottom screen offsets that trim the visible bound used for in-view counts.
     */
    public void setBoundsDp(int topBoundDp, int bottomBoundDp) {
        this.topBoundDp = topBoundDp;
        this.bottomBoundDp = bottomBoundDp;
    }
    
    private DefaultMapLayout mapLayout;
    public TrackMapController(DefaultMapLayout layout, Context context) {
        mapLayout = layout;
        this.context = context;
    }
    
    /**
     * Resets the load counters before registering, because replies to requests from an earlier
     * session would otherwise change the counts. It then clears the overlays and installs this
     * object as the tap handler.
     */
    public void onStart() {
        loadingCount = 0;
        cityPending = false;
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class);
        clearAll();
        BaiduMapItemizedOverlay.getInstance().show();
        OverlayItemManager.setTapListener(this);
        mapLayout.setMapViewListener(new TrackTapListener());
        dataCache.register();
    }
    
    /**
     * Starts a city load with a jump when nothing is loaded; otherwise it redraws for the current
     * zoom.
     */
    public void reload() {
        if (cityBeans.isEmpty()) {
            loadCity(true);
        } else {
            refreshLevel();
        }
    }
    
    public List<TrackBean> getCityBeans() {
        return cityBeans;
    }

    /**
     * loadData(true) empties cityBeans and requests the city without a jump. refreshLevel then
     * sees empty cityBeans and only records the zoom-derived level until the reply arrives.
     */
    public void resetData() {
        loadData(true);
        clearAll();
        refreshLevel();
    }
    
    /**
     * With refreshCache false and city data present, only a redraw is forced. Otherwise city and
     * fragment caches are dropped and refetched.
     */
    public void loadData(boolean refreshCache) {
        shownFragments.clear();
        currentBeans.clear();
        if (refreshCache || cityBeans.isEmpty()) {
            cityBeans.clear();
            dataCache.clearFragments();
            loadCity(false);
        } else {
            level = MapLevel.NONE;
            refreshLevel();
        }
    }
    
    public MapLevel getLevel() {
        return level;
    }
    
    /**
     * Undoes onStart in reverse roles: unregisters from both buses and the cache, removes overlays
     * and bubbles, and detaches the tap handler.
     */
    public void onStop() {
        dataCache.unregister();
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        clearAll();
        clearBubbles();
        BaiduMapItemizedOverlay.getInstance().hide();
        OverlayItemManager.setTapListener((BaiduMapItemizedOverlay.OnTapListener)null);
    }
    
    /**
     * Drops cached data and the context; call after onStop, since handlers that navigate use the
     * context.
     */
    public void release() {
        OverlayItemManager.setTapListener((BaiduMapItemizedOverlay.OnTapListener)null);
        cityBeans.clear();
        dataCache.clearFragments();
        TrackOverlayFactory.clearCaches();
        context = null;
    }

    public void showBean(TrackBean bean, boolean isShow) {
        List<TrackBean> beans = new ArrayList<TrackBean>();
        beans.add(bean);
        showBeans(beans, isShow);
    }

    /**
     * Rebuilds the whole overlay list. Each bubble marker is inserted at position 0 and its anchor
     * copy is appended at the end. Because handleItemTap resolves taps by position, this order
     * decides which index a bubble's marker gets.
     */
    public void showBeans(List<TrackBean> beans, boolean isShow) {
        clearBubbles();
        List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
        overlayItems.addAll(OverlayItemManager.getAllItems());
        for (TrackBean bean : beans) {
            BubbleItem item = new BubbleItem(bean, isShow);
            bubbleItems.add(item);
            overlayItems.add(0, item.marker);
            overlayItems.add(item.anchorMarker);
        }
        OverlayItemManager.clearItems();
        OverlayItemManager.addItems(overlayItems);
        OverlayItemManager.refreshMap();
    }

    /**
     * Removes only the bubble markers and anchors, leaving bean overlays in place.
     */
    public void clearBubbles() {
        for (BubbleItem item : bubbleItems) {
            OverlayItemManager.removeItem(item.marker);
            OverlayItemManager.removeItem(item.anchorMarker);
        }
        bubbleItems.clear();
        OverlayItemManager.refreshMap();
    }

    @Override
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        // Map taps outside items are left unhandled here.
        return false;
    }

    @Override
    public boolean onTap(int index, int clickIndex, GeoPoint p) {
        LogUtil.log("track_debug","Map onTap index:"+index+" clickIndex:"+clickIndex);
        handleItemTap(index,clickIndex);
        return true;
    }

    @Override
    public boolean onTap(int index) {
        LogUtil.log("track_debug","Map onTap index:"+index);
        handleItemTap(index,0);
        return true;
    }
    
    /**
     * Uses the level from the current zoom, not the stored level. Only a bubble's main marker
     * counts as a bubble tap, so a tap on the anchor copy falls through to the bean lookup below.
     */
    private void handleItemTap(int index,int clickIndex) {
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().zoomLevel);
        OverlayItem overlayItem = OverlayItemManager.getItem(index);
        if (overlayItem != null) {
            BubbleItem clickBubbleItem = null;
            for (BubbleItem item : bubbleItems) {
                if (overlayItem == item.marker) {
                    clickBubbleItem = item;
                    break;
                }
            }
            if (clickBubbleItem != null) {
                switch (level) {
                case CITY:
                        // A CITY bubble zooms to the fragment cache's minimum zoom at the bubble's
                        // point, and a BUSINESS bubble zooms to its maximum zoom. The finish event
                        // then drives refreshLevel.
                        MapStateHelper.animateToState(DEFAULT_ANIM_MS, new MapState(CoordPoint.fromGeoPoint(overlayItem.getPoint()), FragmentCache.minZoom));
                    break;
                case BUSINESS:
                    MapStateHelper.animateToState(DEFAULT_ANIM_MS, new MapState(CoordPoint.fromGeoPoint(overlayItem.getPoint()), FragmentCache.maxZoom));
                    break;
                case POINT:
                    if(!TextUtils.isEmpty(clickBubbleItem.guid)){
                        // clickIndex 0 opens the single-point page with the bubble's guid; 1 hands
                        // the guid to the listener; other values do nothing.
                        if(clickIndex == 0){
                            Bundle bundle = new Bundle();
                            bundle.putString("guid_pass", clickBubbleItem.guid);
                            TaskManagerFactory.getTaskManager().navigateTo(context,TrackSinglePointMapPage.class.getName(),bundle);
                        }else if(clickIndex == 1){
                            if ( listener != null ) {
                                listener.onBubbleClick(clickBubbleItem.guid);
                            }
                        }
                    }
                    clearBubbles();
                        break;
                default:
                    break;
                }
                clearBubbles();
                ControlLogStatistics.getInstance().addLog("FMMainPG.mapBubbleClick");
            } else {
                // Finds the tapped bean by exact equality of longitude and latitude with the
                // item's point; the first match wins, and its bubble is shown without the red
                // mark.
                TrackBean clickBean = null;
                for (TrackBean bean : currentBeans) {
                    if (bean.location.longitude == overlayItem.getPoint().getLongitude() && bean.location.latitude == overlayItem.getPoint().getLatitude()) {
                        clickBean = bean;
                        break;
                    }
                }
                if (clickBean != null) {
                    showBean(clickBean, false);
                    ControlLogStatistics.getInstance().addLog("FMMainPG.mapItemClick");
                }
            }

        }
    }

    /**
     * Returns false when there is no level to step back to, so the caller can handle back itself.
     */
    public boolean stepBackLevel() {
        boolean handled = true;
        MapState stateParam = MapStateHelper.getCurrentMapState();
        switch (MapLevel.fromMapLevel(stateParam.zoomLevel)) {
        case BUSINESS:
            // One city or none leaves nothing broader to show.
            if (cityBeans.isEmpty() || cityBeans.size() == 1) {
                handled = false;
            } else {
                clearAll();
                jumpToBeans(cityBeans, true);
            }
            break;

        case POINT:
            if (cityBeans.isEmpty()) {
                handled = false;
            } else {
                // Zooms to one below maxZoom at the same center; the finish event then redraws for
                // the new level.
                MapStateHelper.animateToState(DEFAULT_ANIM_MS, new MapState(stateParam.center,
                        FragmentCache.maxZoom - 1.0f));
            }
            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Redraws for the zoom-derived level. Staying at CITY returns early, and a level change clears
     * the overlays before drawing.
     */
    private void refreshLevel() {
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().zoomLevel);
        if (cityBeans.isEmpty()) {
            this.level = level;
        } else {
            if (level == this.level && this.level == MapLevel.CITY) {
                return;
            }
            if ( this.level != level) { 
                this.level = level;
                clearAll();
            }
            switch (level) {
            case CITY:
                clearAll();
                jumpToBeans(cityBeans, false);
                break;
            case BUSINESS:
            case POINT:
                // Asks the cache for the fragments covering the view. A needed request counts as a
                // load, and the ResultEvent handler ends it.
                FragmentCache.LoadResult result = dataCache.loadFragments();
                List<TrackItem> newList = null;
                if ( result != null ) {
                newList = result.fragments;
                if (result.needsRequest) {
                    beginLoading();
                }
                // Nothing cached yet for this view, so only the status text is updated.
                if(newList == null || newList.size() == 0){
                    postStatus();
                    break;
                }
                // Counts new fragments already drawn, by identity. For example, new [A,B] against
                // shown [A,B,C] gives 2 of 2, so only the status is posted; new [A,D] would
                // redraw.
                List<TrackItem> commonList = new ArrayList<TrackItem>();
                for(TrackItem newFragment : newList){
                    boolean isCommon = false;
                    for(TrackItem bufferFragment : shownFragments){
                        if(newFragment == bufferFragment){
                            isCommon = true;
                            break;
                        }
                    }
                    if(isCommon){
                        commonList.add(newFragment);
                    }
                }
                if ( commonList.size() == newList.size() ) {
                    postStatus();
                } else {
                    showFragments(newList);
                }
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Forwards animation finish events from BMEventBus to the same handler EventBus uses.
     */
    @Override
    public void onEvent(Object obj) {
        if(obj instanceof MapAnimationFinishEvent){
            onEventMainThread((MapAnimationFinishEvent) obj);
        }
    }
    
    public void onEventMainThread(MapAnimationFinishEvent event) {
        refreshLevel();
    }

    /**
     * Overwrites cityId, so only the reply to this latest request is accepted.
     */
    private void loadCity(boolean jumpToCity) {
        if (!cityPending) {
            beginLoading();
            cityPending = true;
        }
        cityBeans.clear();
        this.jumpToCity = jumpToCity;
        cityId = TrackDataManager.getInstance().requestData("city", "");
    }

    public void onEventMainThread(TrackEvent shopEvent) {
        // Ignores other event types and any reply whose id is not the latest city request.
        // loadCity overwrites cityId, so an older pending reply is dropped, and its loading count
        // is carried by the latest request.
        if (shopEvent.type != 9 || shopEvent.requestId != cityId) {
            return;
        }
        // The reply closes the pending city load, so the next loadCity counts as a new load.
        cityPending = false;
        endLoading();
        if (shopEvent.errorCode == 0) {
            List<Object> list = shopEvent.results;
            List<TrackBean> listBean = null;
            // Only the first result is read. Beans with an empty address are removed in place from
            // that result's own list.
            if (list != null && !list.isEmpty()) {
                TrackItem fragment = (TrackItem) list.get(0);
                if (fragment.items != null && !fragment.items.isEmpty()) {
                    listBean = fragment.items;
                    List<TrackBean> tmpList = new ArrayList<TrackBean>();
                    for (TrackBean bean : listBean) {
                        if(TextUtils.isEmpty(bean.address)){
                            tmpList.add(bean);
                        }
                    }
                    listBean.removeAll(tmpList);
                }
            }
            // No usable beans: a fixed start message is posted and the map returns to the default
            // view.
            if (listBean == null || listBean.isEmpty()) {
                EventBus.getDefault().post(TrackNoticeEvent.ofMessage("从记录开始你的足迹之旅"));
                moveToDefault(true); 
            } else {
                cityBeans.addAll(listBean);
                if (jumpToCity) {
                    jumpToBeans(cityBeans, true);
                } else {
                    // NONE forces refreshLevel past its CITY early return, so the beans get drawn
                    // at the current zoom.
                    level = MapLevel.NONE;
                    refreshLevel();
                }
            }
        } else {
            // A failed request also falls back to the default view, but no notice is posted.
            moveToDefault(true);
        }
    }

    /**
     * Edits the status taken from MapInfo and animates over 300 ms, or applies it at once when
     * animation is off.
     */
    public void moveToDefault(boolean isShowAnimation) {
        clearAll();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus st = mapInfo.getMapStatus();
        st.centerPtX = CENTER_X;
        st.centerPtY = CENTER_Y;
        st.level = DEFAULT_ZOOM;
        if (isShowAnimation) {
            MapViewFactory.getInstance().getMapView().animateTo(st, 300);
        } else {
            MapViewFactory.getInstance().getMapView().animateTo(st, 0);
        }
    }

    private void beginLoading() {
        loadingCount++;
        if (loadingCount > 0) {
            EventBus.getDefault().post(new TrackStateEvent(TrackStateEvent.LoadState.LOADING));
        }
    }

    private void endLoading() {
        loadingCount--;
        if (loadingCount == 0) {
            EventBus.getDefault().post(new TrackStateEvent(TrackStateEvent.LoadState.FINISH));
        }
    }

    /**
     * Each fragment reply ends one load. On success it collects fragments newly marked at the
     * current zoom level. When the stored level is not CITY and any of them has a requested key,
     * every cached fragment for the requested keys is redrawn.
     */
    public void onEventMainThread(ResultEvent event) {
        endLoading();
        if (!event.isSuccess()) {
            EventBus.getDefault().post(new TrackStateEvent(TrackStateEvent.LoadState.FAIL));
            return;
        }
        EventBus.getDefault().post(new TrackStateEvent(TrackStateEvent.LoadState.SUCCESS));
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().zoomLevel);
        List<TrackItem> newFragmentList = collectNewFragments(level);
        if(this.level != MapLevel.CITY && newFragmentList.size() != 0){
            List<String> indexList  = dataCache.getRequestedKeys();
            boolean shouldRefresh = false;
            // Stops at the first requested key found among the new fragments.
            for(int i = 0; !shouldRefresh && i < indexList.size(); i++){
                String indexTmp = indexList.get(i);
                for(TrackItem fragmentShow : newFragmentList){
                    if( fragmentShow.key().equals(indexTmp)){
                        shouldRefresh = true;
                        break;
                    }
                }
            }
            if(shouldRefresh){
                List<TrackItem> refreshList = new ArrayList<TrackItem>();
                for (String index : indexList) {
                    TrackItem fragment = dataCache.getFragment(index);
                    if (fragment != null) {
                        refreshList.add(fragment);
                    }
                }
                showFragments(refreshList);
            }
        }

    }

    /**
     * Starts from the visible geo bound and replaces its top and bottom with the latitudes at
     * screen y topBoundDp and bottomBoundDp, so map strips outside that range are excluded.
     */
    private MapStatus.GeoBound getVisibleBound() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        GeoPoint titleGeo = mapView.getProjection().fromPixels(0, topBoundDp);
        GeoPoint barGeo = mapView.getProjection().fromPixels(0, bottomBoundDp);
        MapStatus.GeoBound bound = MapStateHelper.getVisibleGeoRound();

        if (titleGeo != null) {
            bound.top = (long) titleGeo.getLatitude();
        }
        if (barGeo != null) {
            bound.bottom = (long) barGeo.getLatitude();
        }
        return bound;
    }

    /**
     * Strict comparisons mean a bean exactly on an edge is not counted.
     */
    public List<TrackBean> getBeansInView() {
        List<TrackBean> beans = new ArrayList<TrackBean>();
        MapStatus.GeoBound bound = getVisibleBound();
        long left = bound.left;
        long right = bound.right;
        long bottom = bound.bottom;
        long top = bound.top;
        for (TrackBean bean : currentBeans) {
            if (bean.location.longitude > left && bean.location.longitude < right
                    && bean.location.latitude > bottom && bean.location.latitude < top) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Clearing shownFragments makes the next refreshLevel treat every fragment as new.
     */
    private void clearAll() {
        clearBubbles();
        OverlayItemManager.clearItems();
        shownFragments.clear();
    }

    /**
     * Draws the beans of the given fragments and records them as shown. Beans with no address are
     * dropped. Past MAX_BEAN_COUNT, for example 300 beans, the first 250 are kept and
     * shownFragments is emptied so a later refresh redraws rather than keeping the cut view.
     */
    private void showFragments(List<TrackItem> list) {
        clearAll();
        List<TrackBean> pointList = new ArrayList<TrackBean>();
        for (TrackItem fragment : list) {
            pointList.addAll(fragment.items);
            shownFragments.add(fragment);
        }
        boolean hasCacheAllData = true;
        
        List<TrackBean> tmpList = new ArrayList<TrackBean>();
        for (TrackBean bean : pointList) {
            if(TextUtils.isEmpty(bean.address)){
                tmpList.add(bean);
            }
        }
        pointList.removeAll(tmpList);
        
        if (pointList.size() > MAX_BEAN_COUNT) {
            pointList = pointList.subList(0, MAX_BEAN_COUNT);
            hasCacheAllData = false;
        }
        currentBeans.clear();
        currentBeans.addAll(pointList);
        if (!hasCacheAllData) {
            shownFragments.clear();
        }
        OverlayItemManager.addItems(TrackOverlayFactory.toOverlayItems(currentBeans));
        if (!currentBeans.isEmpty()) {
            // New beans are marked only until the flag for the first bean's level is set.
            // markNewBeans sets it only when it found beans newer than the last visit.
            if ((currentBeans.get(0).level == MapLevel.BUSINESS && !hasBusinessMark) || (currentBeans.get(0).level == MapLevel.POINT && !hasPointMark)) {
                markNewBeans(currentBeans);
            }
        }
        
        OverlayItemManager.refreshMap();
        postStatus();
    }

    /**
     * At CITY the summary covers all city beans; otherwise it covers only the beans inside the
     * trimmed visible bound.
     */
    private void postStatus() {
        if (level == MapLevel.CITY) {
            EventBus.getDefault().post(TrackNoticeEvent.of(cityBeans, level));
        } else {
            List<TrackBean> list = getBeansInView();
            if (list.isEmpty()) {
                EventBus.getDefault().post(TrackNoticeEvent.ofMessage("这片区域没有记录足迹"));
            } else {
                EventBus.getDefault().post(TrackNoticeEvent.of(list, level));
            }
        }
    }

    /**
     * Converts milliseconds to whole seconds, the unit compared against bean order.
     */
    public void setLastVisitTime(long timeStamp) {
        lastVisitSec = (int) (timeStamp / 1000);
    }

    /**
     * Set only to true in this class, so each level's red marks appear at most once per controller
     * instance.
     */
    private boolean hasCityMark = false;
    private boolean hasBusinessMark = false;
    private boolean hasPointMark = false;
    /**
     * Beans with order above lastVisitSec are new and get red-marked bubbles. With none new, the
     * bean with the highest positive order gets a plain bubble, and with no positive order nothing
     * is shown. More than MAX_RESULT_COUNT new beans are cut to the ten highest orders by repeated
     * maximum scans; for example, orders 5 to 20 with lastVisitSec 4 keep 20 down to 11.
     */
    private void markNewBeans(List<TrackBean> list) {
        List<TrackBean> newList = new ArrayList<TrackBean>();
        int lastCityTime = 0;
        TrackBean lastCityBean = null;
        for (TrackBean bean : list) {
            if (bean.order > lastVisitSec) {
                newList.add(bean);
            }
            if (bean.order > lastCityTime) {
                lastCityTime = bean.order;
                lastCityBean = bean;
            }
        }
        boolean bShowRedMark = false;
        if (newList.isEmpty()) {
            if (lastCityBean == null) {
                return;
            }
            newList.add(lastCityBean);
        } else {
            bShowRedMark = true;
            if(newList.size()> MAX_RESULT_COUNT){
                List<TrackBean> resList = new ArrayList<TrackBean>();
                for(int i=0;i<MAX_RESULT_COUNT;i++){
                    TrackBean tmpBean = newList.get(0);
                    for(int j=1;j<newList.size();j++){
                        if(tmpBean.order < newList.get(j).order){
                            tmpBean = newList.get(j);
                        }
                    }
                    resList.add(tmpBean);
                    newList.remove(tmpBean);                            
                }
                newList = resList;
            }
            // The level of the first kept bean decides which mark flag is set.
            switch (newList.get(0).level) {
            case CITY:
                hasCityMark = true;
                break;
            case BUSINESS:
                hasBusinessMark = true;
                break;
            case POINT:
                hasPointMark = true;
                break;
            default:
                break;
            }
        }
        showBeans(newList, bShowRedMark);
    }

    /**
     * Draws the list as the CITY level, marking new beans once. With isJump, one new bean gets a
     * zoom on it. Several beans get a view fitted to their bounding box, while a single bean gets
     * a view centered on it. The new-bean count runs over cityBeans, and every call in this class
     * passes cityBeans as the list.
     */
    private void jumpToBeans(List<TrackBean> list, boolean isJump) {
        clearAll();
        if ( list != null ) {
            level = MapLevel.CITY;
            OverlayItemManager.addItems(TrackOverlayFactory.toOverlayItems(list));
            if (!hasCityMark) {
                markNewBeans(list);
            }
            OverlayItemManager.refreshMap();
            if (isJump) {
                if (list.size() > 1) {
                    int num = 0;
                    TrackBean tmpMapBean = null;
                    for (TrackBean mapBean : cityBeans) {
                        // Stops counting at two, since only the case of exactly one new bean
                        // matters.
                        if(mapBean.order > lastVisitSec){
                            num++;
                            tmpMapBean = mapBean;
                            if(num > 1){
                                break;
                            }
                        }
                    }
                    if(num == 1){
                        MapStateHelper.animateToState(LONG_ANIM_MS, new MapState(tmpMapBean.location, FragmentCache.minZoom));
                    }else{
                        List<CoordPoint> dotList = new ArrayList<CoordPoint>();
                        for (TrackBean bean : list) {
                            dotList.add(bean.location);
                        }

                        MapStateHelper.MapState state = new MapStateHelper.MapState();
                        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
                        final MapBound mapBound = MapStateHelper.calcBoundingMapBound(dotList);
                        state.center = new CoordPoint(mapBound.getCenterPt().getIntX(), mapBound.getCenterPt().getIntY());
                        if ( mapBound!= null ) {
                        // One zoom step wider than the fitted zoom leaves a margin around the
                        // outer beans.
                        state.zoomLevel = mapview.getZoomToBound(mapBound, mapview.getWidth(), mapview.getHeight()) - 1;
                        }
                        // Keeps the jump below minZoom, so a fitted view never lands at the zoom
                        // used for a single city.
                        if (state.zoomLevel >= FragmentCache.minZoom) { 
                            state.zoomLevel = FragmentCache.minZoom - 0.5f;
                        }
                        MapStateHelper.animateToState(LONG_ANIM_MS, state);
                    }
                } else { 
                    MapStateHelper.animateToState(LONG_ANIM_MS, new MapState(list.get(0).location, FragmentCache.minZoom));
                }
            }   
            // Keeps tap matching and in-view counts in sync with what was drawn.
            currentBeans.clear();
            currentBeans.addAll(list);
            postStatus();
        }    
    }

    /**
     * Walks the cache from the end back while fragments are NEW_DATA, and stops at the first that
     * is not. Every visited fragment is reset to NORMAL, even when skipped for another level or
     * for having no items, so each is reported at most once.
     */
    private List<TrackItem> collectNewFragments(MapLevel level) {
        List<TrackItem> fragmentList = dataCache.getFragments();
        List<TrackItem> showList = new ArrayList<TrackItem>();
        for (int i = fragmentList.size() - 1; i >= 0 && fragmentList.get(i).state == TrackItem.DataState.NEW_DATA; i--) {
            fragmentList.get(i).state = TrackItem.DataState.NORMAL;
            if (fragmentList.get(i).level != level) {
                continue;
            }
            if(fragmentList.get(i).items.size() == 0){
                continue;
            }
            showList.add(fragmentList.get(i));
        }
        return showList;
    }
    
    /**
     * Pairs the bubble marker with a second item at the same point, icon and anchor, and keeps the
     * bean's remark as the guid that tap handling passes on.
     */
    private static class BubbleItem {
        public BubbleItem(TrackBean bean, boolean isShow) {
            TrackOverlayFactory.createBeanOverlayItem(bean, isShow);
            marker = TrackOverlayFactory.createBeanOverlayItem(bean, isShow);
            anchorMarker = new OverlayItem(marker.getPoint(), "", "");
            anchorMarker.setMarker(marker.getMarker());
            anchorMarker.setAnchor(marker.getAnchorX(), marker.getAnchorY());
            guid = bean.remark;
        }
        private OverlayItem marker;
        private OverlayItem anchorMarker;
        private String guid;
    }
}
