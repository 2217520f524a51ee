/*
 * Drives the footprint markers on the map: city-level beans come from a city request to
 * TrackDataManager, and business and point fragments come from FragmentCache, then all are drawn
 * through OverlayItemManager. startTracking registers on both event buses and shows the overlay,
 * and stopTracking and release undo this. The TrackEvent handler draws city beans; map-animation
 * and ResultEvent callbacks run updateDisplay or showFragments to redraw for the current zoom
 * level. cityBeans, pointBeans, loadedFragments, bubbleItems and currentLevel are shared by all
 * these paths, and loadingCount pairs each beginLoading with an endLoading to post LOADING and
 * FINISH states. Taps on markers open bubbles, and taps on bubbles zoom in or report a bean's
 * remark to the listener.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.helper.MapStateHelper;
import com.baidu.baidumaps.track.helper.OverlayItemManager;
import com.baidu.baidumaps.track.helper.TrackMapHelper;
import com.baidu.baidumaps.track.helper.TrackOverlayFactory;
import com.baidu.baidumaps.track.map.TrackResultCallback;
import com.baidu.baidumaps.track.map.TrackTapListener;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.ResultEvent;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.FragmentCache;
import com.baidu.baidumaps.track.sync.TrackCleanManager;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FootprintMapController implements BaiduMapItemizedOverlay.OnTapListener, BMEventBus.OnEvent {

    /**
     * Passed as the map theme when tracking starts.
     */
    private static final int DEFAULT_FLAG = 1;

    private static final long DELAY_MS = 200;

    /**
     * Cap on beans drawn by showFragments; any beyond the first 250 are dropped.
     */
    private static final int MAX_POINTS = 250;

    /**
     * Cap on the number of recent beans given bubbles by showRecentBeans.
     */
    private static final int MAX_RECENT_BEANS = 10;

    private static final int MAX_REFRESH_COUNT = 500;

    private Context context;

    private DefaultMapLayout mapLayout;

    private TrackResultCallback listener;

    /**
     * Set once recent bubbles have been shown at city level, so they are shown only the first time
     * that level is drawn; the two flags below do the same for business and point.
     */
    private boolean cityBeansShown = false;

    private boolean businessShown = false;

    private boolean pointShown = false;

    /**
     * Last exit time in seconds; beans whose order is greater than this count as new in
     * showRecentBeans and are passed to focusTrackBeans.
     */
    private int startTimestamp = 0;

    /**
     * Number of pending loads; FINISH is posted only when it returns to zero.
     */
    private int loadingCount = 0;

    /**
     * Guards against counting a second begin while a city request is still pending.
     */
    private boolean cityLoading = false;

    /**
     * Remembered from loadCityData so the TrackEvent handler knows whether to focus the map on the
     * results.
     */
    private boolean jumpToCity = true;

    private List<TrackBean> cityBeans = new ArrayList<>();

    private MapLevel currentLevel = MapLevel.CITY;

    private FragmentCache fragmentStore = new FragmentCache();

    /**
     * Fragments currently drawn, compared by identity in updateDisplay to skip redundant redraws.
     */
    private List<TrackItem> loadedFragments = new ArrayList<>();

    /**
     * Beans currently drawn; handleTap searches them by coordinate and publishState filters them
     * by view.
     */
    private List<TrackBean> pointBeans = new ArrayList<>();

    private List<BubbleItem> bubbleItems = new ArrayList<>();

    /**
     * Id of the latest city request; TrackEvents with any other id are ignored.
     */
    private int cityId;

    /**
     * Pairs an anchor marker for a bean with a second item at the same point that uses the same
     * marker and anchor; tag keeps the bean's remark for the point-level tap callback.
     */
    private static class BubbleItem {

        private OverlayItem bubbleItem;

        private OverlayItem anchorItem;

        private String tag;

        public BubbleItem(TrackBean bean, boolean isShow) {
            TrackOverlayFactory.createBeanOverlayItem(bean, isShow);
            // The anchor is the item matched when a tap hits a bubble; bubbleItem copies its
            // point, marker and anchor offsets.
            this.anchorItem = TrackOverlayFactory.createBeanOverlayItem(bean, isShow);
            this.bubbleItem = new OverlayItem(anchorItem.getPoint(), "", "");
            bubbleItem.setMarker(anchorItem.getMarker());
            bubbleItem.setAnchor(anchorItem.getAnchorX(), anchorItem.getAnchorY());
            this.tag = bean.remark;
        }

    }

    public FootprintMapController(Context context) {
        this.context = context;
    }

    /**
     * Bar heights in dp, subtracted from the view when publishState filters visible beans.
     */
    private int titleBarDp;

    private int bottomBarDp;

    public FootprintMapController(DefaultMapLayout mapLayout, Context context) {
        this.mapLayout = mapLayout;
        this.context = context;
    }

    public void setListener(TrackResultCallback listener) {
        this.listener = listener;
    }

    public void setBarHeights(int titleBarDp, int bottomBarDp) {
        this.titleBarDp = titleBarDp;
        this.bottomBarDp = bottomBarDp;
    }

    public void setMapLayout(DefaultMapLayout mapLayout) {
        this.mapLayout = mapLayout;
    }

    /**
     * The exit time is divided by 1000 and cast to int, so 5,000 ms becomes 5. The load counter
     * and the city flag are reset before the buses are registered, so a fresh session starts with
     * no pending loads.
     */
    public void startTracking() {
        startTimestamp = (int) (TrackPreferences.getInstance().getExitTime() / 1000);
        FootprintSyncManager.getInstance().setMapStyle(6);
        FootprintSyncManager.getInstance().setMapTheme2(DEFAULT_FLAG);
        if (TrackPreferences.getInstance().isAutoSync()) {
            TrackCleanManager.getInstance().runCleanup();
        }
        loadingCount = 0;
        cityLoading = false;
        EventBus.getDefault().register(this);
        BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class);
        clearOverlays();
        BaiduMapItemizedOverlay.getInstance().show();
        OverlayItemManager.setTapListener(this);
        mapLayout.setMapViewListener(new TrackTapListener());
        fragmentStore.register3();
    }

    /**
     * Reverses startTracking: unregisters the buses and the tap listener, and removes every
     * overlay item and bubble.
     */
    public void stopTracking() {
        fragmentStore.unregister2();
        EventBus.getDefault().unregister(this);
        BMEventBus.getInstance().unregist(this);
        clearOverlays();
        clearBubbles();
        BaiduMapItemizedOverlay.getInstance().hide();
        OverlayItemManager.setTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
    }

    /**
     * Drops the cached city beans, fragments and factory caches and clears the context, so the
     * controller is not meant to be used after this.
     */
    public void release() {
        OverlayItemManager.setTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        cityBeans.clear();
        fragmentStore.clearFragments();
        TrackOverlayFactory.clearCaches();
        context = null;
    }

    public void loadWithCache(boolean isUseCache, boolean jumpToCity) {
        reload(isUseCache, jumpToCity, false);
    }

    /**
     * isClearMap removes bubbles and drawn items immediately. isUseCache discards the cached city
     * beans, point beans and fragments before requesting again, so nothing old is reused. Both
     * paths end in a new city request.
     */
    public void reload(boolean isUseCache, boolean jumpToCity, boolean isClearMap) {
        if (isClearMap) {
            clearBubbles();
            OverlayItemManager.clearItems();
            loadedFragments.clear();
        }
        if (isUseCache) {
            loadedFragments.clear();
            pointBeans.clear();
            cityBeans.clear();
            fragmentStore.clearFragments();
            loadCityData(jumpToCity);
        } else {
            loadCityData(jumpToCity);
        }
    }

    /**
     * Only the first call while a request is pending increments the loading count; cityId is
     * overwritten, so only the latest request's response is handled.
     */
    private void loadCityData(boolean jumpToCity) {
        this.jumpToCity = jumpToCity;
        if (!cityLoading) {
            cityLoading = true;
            beginLoading();
        }
        cityBeans.clear();
        cityId = TrackDataManager.getInstance().request("city", "");
    }

    /**
     * 地图事件处理
     */
    @Override
    public void onEvent(Object event) {
        // BMEventBus delivers here; only animation-finish events are forwarded to the redraw.
        if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        }
    }

    public void onEventMainThread(MapAnimationFinishEvent event) {
        updateDisplay();
    }

    /**
     * Handles the city response. Beans with an empty address are removed in place from the first
     * fragment's list. An error or an empty result resets the map; an empty result also posts a
     * notice.
     */
    public void onEventMainThread(TrackEvent shopEvent) {
        // 只处理本次城市足迹请求的结果
        if (shopEvent.type != 9 || shopEvent.requestId != cityId) {
            return;
        }

        cityLoading = false;
        // Balances the beginLoading from loadCityData.
        endLoading();

        if (shopEvent.errorCode != 0) {
            TrackMapHelper.resetMapToDefault(true);
            return;
        }

        List<TrackBean> listBean = null;
        if (shopEvent.data != null && !shopEvent.data.isEmpty()) {
            TrackItem fragment = (TrackItem) shopEvent.data.get(0);
            if (fragment.items != null && !fragment.items.isEmpty()) {
                listBean = fragment.items;
                List<TrackBean> tmpList = new ArrayList<>();
                for (TrackBean trackBean : listBean) {
                    if (TextUtils.isEmpty(trackBean.address)) {
                        tmpList.add(trackBean);
                    }
                }
                listBean.removeAll(tmpList);
            }
        }

        if (listBean == null || listBean.isEmpty()) {
            EventBus.getDefault().post(TrackMapController.TrackNoticeEvent.ofMessage("从记录开始你的足迹之旅"));
            TrackMapHelper.resetMapToDefault(true);
            return;
        }

        cityBeans.addAll(listBean);
        if (jumpToCity) {
            showCityBeans(cityBeans, true);
        } else {
            // NONE differs from every real level, so updateDisplay treats this as a level change,
            // clears the map and draws for the current zoom.
            currentLevel = MapLevel.NONE;
            updateDisplay();
        }
    }

    /**
     * Called after a fragment fetch: posts FAIL or SUCCESS, then redraws only if one of the
     * requested keys matches a newly arrived fragment at the current level.
     */
    public void onEventMainThread(ResultEvent event) {
        endLoading();
        if (!event.isSuccess()) {
            EventBus.getDefault().post(new TrackMapController.TrackStateEvent(TrackMapController.TrackStateEvent.LoadState.FAIL));
            return;
        }

        EventBus.getDefault().post(new TrackMapController.TrackStateEvent(TrackMapController.TrackStateEvent.LoadState.SUCCESS));
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().level);
        // Also marks trailing new fragments as processed, so they are not counted again on the
        // next event.
        List<TrackItem> newFragmentList = collectFragments(level);
        // 城市不重新绘制
        if (currentLevel == MapLevel.CITY || newFragmentList.size() == 0) {
            return;
        }

        List<String> indexList = fragmentStore.getRequestedKeys();
        boolean shouldRefresh = false;
        for (int i = 0; !shouldRefresh && i < indexList.size(); i++) {
            String indexTmp = indexList.get(i);
            for (TrackItem fragmentShow : newFragmentList) {
                if (fragmentShow.key().equals(indexTmp)) {
                    shouldRefresh = true;
                    break;
                }
            }
        }

        if (!shouldRefresh) {
            return;
        }

        // Redraws every cached fragment for the requested keys, not only the new ones.
        List<TrackItem> refreshList = new ArrayList<>();
        for (String index : indexList) {
            TrackItem fragment = fragmentStore.getFragment(index);
            if (fragment != null) {
                refreshList.add(fragment);
            }
        }
        showFragments(refreshList);
    }

    /**
     * Runs after each map animation. With no city beans it only records the level. A level change
     * clears the map first. At city level it redraws the city beans; at business or point level it
     * loads fragments and redraws unless all of them are already drawn.
     */
    private void updateDisplay() {
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().level);
        if (cityBeans.isEmpty()) {  // 没有城市足迹不过只更新比例尺
            currentLevel = level;
            return;
        }

        if (level == currentLevel && currentLevel == MapLevel.CITY) {
            return;
        }

        if (currentLevel != level) {  // 足迹迁移级别时先清除地图
            currentLevel = level;
            clearOverlays();
        }

        switch (level) {
            case CITY:
                showCityBeans(cityBeans, false);
                break;
            case BUSINESS:
            case POINT:
                FragmentCache.LoadResult result = fragmentStore.loadFragments();
                if (result == null) {
                    return;
                }

                List<TrackItem> newList = result.fragments;
                if (result.needsRequest) {
                    // A needed request is counted here and ended by the ResultEvent handler.
                    beginLoading();
                }

                if (newList == null || newList.size() == 0) {
                    publishState();
                    break;
                }

                // Identity match against drawn fragments: with [A, B] drawn, new [A, B] gives 2 of
                // 2 common, so no redraw; new [A, C] gives 1 of 2, so the list is redrawn.
                List<TrackItem> commonList = new ArrayList<>();
                for (TrackItem newFragment : newList) {
                    boolean isCommon = false;
                    for (TrackItem bufferFragment : loadedFragments) {
                        if (newFragment == bufferFragment) {
                            isCommon = true;
                            break;
                        }
                    }

                    if (isCommon) {
                        commonList.add(newFragment);
                    }
                }

                if (commonList.size() == newList.size()) {
                    publishState();
                    break;
                }
                showFragments(newList);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the drawn items with the beans of the given fragments, skipping beans with no
     * address.
     */
    private void showFragments(List<TrackItem> list) {
        clearOverlays();
        List<TrackBean> pointList = new ArrayList<>();
        for (TrackItem fragment : list) {
            pointList.addAll(fragment.items);
            loadedFragments.add(fragment);
        }
        boolean hasCacheAllData = true;
        List<TrackBean> tmpList = new ArrayList<>();
        for (TrackBean trackBean : pointList) {
            if (TextUtils.isEmpty(trackBean.address)) {
                tmpList.add(trackBean);
            }
        }
        pointList.removeAll(tmpList);
        // With 300 beans only the first 250 are kept. loadedFragments is then emptied, so the next
        // updateDisplay finds no common fragments and redraws.
        if (pointList.size() > MAX_POINTS) {
            pointList = pointList.subList(0, MAX_POINTS);
            hasCacheAllData = false;
        }

        pointBeans.clear();

        pointBeans.addAll(pointList);
        if (!hasCacheAllData) {
            loadedFragments.clear();
        }
        OverlayItemManager.addItems(TrackOverlayFactory.toOverlayItems(pointBeans));
        // The first bean's level decides whether recent bubbles are still due for business or
        // point level.
        if (!pointBeans.isEmpty() && ((pointBeans.get(0).level == MapLevel.BUSINESS && !businessShown) ||
                (pointBeans.get(0).level == MapLevel.POINT && !pointShown))) {
            showRecentBeans(pointBeans);
        }
        OverlayItemManager.refreshMap();
        publishState();
    }

    /**
     * Each call pairs with one endLoading; loadingCount is always positive after the increment, so
     * LOADING is posted every time.
     */
    private void beginLoading() {
        ++loadingCount;
        if (loadingCount > 0) {
            EventBus.getDefault().post(new TrackMapController.TrackStateEvent(TrackMapController.TrackStateEvent.LoadState.LOADING));
        }
    }

    /**
     * With a city request and a fragment request both pending the count is 2; the first end leaves
     * 1 and the second posts FINISH.
     */
    private void endLoading() {
        --loadingCount;
        if (loadingCount == 0) {
            EventBus.getDefault().post(new TrackMapController.TrackStateEvent(TrackMapController.TrackStateEvent.LoadState.FINISH));
        }
    }

    /**
     * A null list leaves the map cleared and returns. Otherwise the list becomes pointBeans too,
     * so taps on city markers find their beans.
     */
    private void showCityBeans(List<TrackBean> list, boolean isJump) {
        clearOverlays();
        if (list != null) {
            currentLevel = MapLevel.CITY;
            OverlayItemManager.addItems(TrackOverlayFactory.toOverlayItems(list));
            if (!cityBeansShown) {
                showRecentBeans(list);
            }
            OverlayItemManager.refreshMap();
            if (isJump) {
                TrackMapHelper.focusTrackBeans(list, startTimestamp);
            }
        } else {
            return;
        }
        pointBeans.clear();
        pointBeans.addAll(list);
        publishState();
    }

    /**
     * At city level all city beans are published. Otherwise only point beans inside the view,
     * minus the bars, are published, or a notice message if none are visible.
     */
    private void publishState() {
        if (currentLevel == MapLevel.CITY) {
            EventBus.getDefault().post(TrackMapController.TrackNoticeEvent.of(cityBeans, currentLevel));
        } else {
            List<TrackBean> list = TrackMapHelper.filterBeansInView(pointBeans, titleBarDp, bottomBarDp);
            if (!list.isEmpty()) {
                EventBus.getDefault().post(TrackMapController.TrackNoticeEvent.of(list, currentLevel));
            } else {
                EventBus.getDefault().post(TrackMapController.TrackNoticeEvent.ofMessage("这片区域没有记录足迹"));
            }
        }
    }

    /**
     * Gives bubbles to beans newer than startTimestamp. If none are new, only the single bean with
     * the largest order gets a bubble and bShowRedMark is false. If no bean has an order above 0,
     * nothing is shown.
     */
    private void showRecentBeans(List<TrackBean> list) {
        List<TrackBean> newList = new ArrayList<>();
        TrackBean lastCityBean = null;
        int lastCityTime = 0;
        for (TrackBean bean : list) {
            if (bean.order > startTimestamp) {
                newList.add(bean);
            }
            if (bean.order > lastCityTime) {
                lastCityTime = bean.order;
                lastCityBean = bean;
            }
        }
        boolean bShowRedMark = true;
        if (newList.isEmpty()) {
            if (lastCityBean == null) {
                return;
            }
            newList.add(lastCityBean);
            bShowRedMark = false;
        } else {
            // Picks the 10 largest orders by repeated max extraction, in descending order: 12 new
            // beans with orders 1 to 12 yield 12, 11, …, 3.
            if (newList.size() > MAX_RECENT_BEANS) {
                List<TrackBean> resList = new ArrayList<>();
                for (int i = 0; i < MAX_RECENT_BEANS; i++) {
                    TrackBean tmpBean;
                    tmpBean = newList.get(0);
                    for (int j = 1; j < newList.size(); j++) {
                        if (tmpBean.order < newList.get(j).order) {
                            tmpBean = newList.get(j);
                        }
                    }
                    resList.add(tmpBean);
                    newList.remove(tmpBean);
                }
                newList = resList;
            }
            // Marks the level of the first kept bean as shown, so this level does not get recent
            // bubbles again.
            switch (newList.get(0).level) {
                case CITY:
                    cityBeansShown = true;
                    break;
                case BUSINESS:
                    businessShown = true;
                    break;
                case POINT:
                    pointShown = true;
                    break;
                default:
                    break;
            }
        }
        showOverlays(newList, bShowRedMark);
    }

    private void showBean(TrackBean bean, boolean isShow) {
        List<TrackBean> beans = new ArrayList<>();
        beans.add(bean);
        showOverlays(beans, isShow);
    }

    /**
     * Rebuilds the whole item list: each bubble item is inserted at the front and each anchor is
     * appended after the existing items, then the manager's items are replaced.
     */
    private void showOverlays(List<TrackBean> beans, boolean isShow) {
        clearBubbles();
        List<OverlayItem> overlayItems = new ArrayList<>();
        overlayItems.addAll(OverlayItemManager.getAllItems());
        for (TrackBean bean : beans) {
            BubbleItem item = new BubbleItem(bean, isShow);
            bubbleItems.add(item);
            overlayItems.add(0, item.bubbleItem);
            overlayItems.add(item.anchorItem);
        }
        OverlayItemManager.clearItems();
        OverlayItemManager.addItems(overlayItems);
        OverlayItemManager.refreshMap();
    }

    private void clearOverlays() {
        clearBubbles();
        OverlayItemManager.clearItems();
        loadedFragments.clear();
    }

    /**
     * Removes both items of every pair and empties the list, so later taps no longer match a
     * bubble.
     */
    public void clearBubbles() {
        for (BubbleItem bubble : bubbleItems) {
            OverlayItemManager.removeItem2(bubble.anchorItem);
            OverlayItemManager.removeItem2(bubble.bubbleItem);
        }
        bubbleItems.clear();
        OverlayItemManager.refreshMap();
    }

    /**
     * Walks backwards while fragments are NEW_DATA and stops at the first that is not. Each
     * visited fragment is set to NORMAL, even if its level differs, and only non-empty ones at the
     * given level are returned, in reverse order.
     */
    private List<TrackItem> collectFragments(MapLevel level) {
        List<TrackItem> fragmentList = fragmentStore.getFragments();
        List<TrackItem> showList = new ArrayList<>();
        // 从后往前处理新数据片段：标记为已处理，收集级别相同且不为空的片段
        int i = fragmentList.size() - 1;
        while (i >= 0) {
            if (fragmentList.get(i).state != TrackItem.DataState.NEW_DATA) {
                break;
            }
            fragmentList.get(i).state = TrackItem.DataState.NORMAL;
            if (fragmentList.get(i).level == level && fragmentList.get(i).items.size() != 0) {
                showList.add(fragmentList.get(i));
            }
            --i;
        }
        return showList;
    }

    /**
     * Taps on empty map are not consumed.
     */
    @Override
    public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
        return false;
    }

    @Override
    public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
        LogUtil2.log("mapdev", "Map onTap index:" + index + " clickIndex:" + clickIndex);
        handleTap(index, clickIndex);
        return true;
    }

    @Override
    public boolean onTap(int index) {
        LogUtil2.log("mapdev", "Map onTap index:" + index);
        // A single-index tap is handled as clickIndex 0, so it never triggers the point-level
        // result callback.
        handleTap(index, 0);
        return true;
    }

    /**
     * A tap on a bubble's anchor zooms at city or business level. At point level it reports the
     * tag only when clickIndex is 1 and a listener is set. Any bubble tap then clears the bubbles.
     */
    private void handleTap(int index, int clickIndex) {
        MapLevel level = MapLevel.fromMapLevel(MapStateHelper.getCurrentMapState().level);
        OverlayItem overlayItem = OverlayItemManager.getItem2(index);
        if (overlayItem != null) {
            // 点击的是气泡
            BubbleItem clickBubbleItem = null;
            for (BubbleItem bubbleItem : bubbleItems) {
                if (overlayItem == bubbleItem.anchorItem) {
                    clickBubbleItem = bubbleItem;
                    break;
                }
            }
            if (clickBubbleItem != null) {
                switch (level) {
                    case CITY:
                    case BUSINESS:
                        TrackMapHelper.focusByLevel(level, overlayItem.getPoint());
                        break;
                    case POINT:
                        if (!TextUtils.isEmpty(clickBubbleItem.tag) && clickIndex != 0 && clickIndex == 1 && listener != null) {
                            listener.onTrackResult(clickBubbleItem.tag);
                            clearBubbles();
                        }
                        break;
                    default:
                        break;
                }
                clearBubbles();
                ControlLogStatistics.getInstance().addLog("FMMainPG.mapBubbleClick");
                return;
            }
            //具体轨迹点，调出对应气泡
            TrackBean clickBean = null;
            // Exact coordinate equality links an overlay item back to its bean.
            for (TrackBean bean : pointBeans) {
                if (bean.location.longitude == overlayItem.getPoint().getLongitude()
                        && bean.location.latitude == overlayItem.getPoint().getLatitude()) {
                    clickBean = bean;
                    break;
                }
            }
            if (clickBean != null) {
                // A tapped marker gets a single bubble with isShow false; showOverlays clears the
                // previous bubbles first.
                showBean(clickBean, false);
                ControlLogStatistics.getInstance().addLog("FMMainPG.mapItemClick");
            }
        }
    }

    /** Same as reload without clearing the map first. */
    public void reload(boolean isUseCache, boolean jumpToCity) {
        reload(isUseCache, jumpToCity, false);
    }
}
