/*
 * Watches map movement and zoom to decide when to ask the search service which city is in view.
 * The result is stored in GlobalConfig's roam city id, name and type, and a CityInfoEvent is
 * posted. Events reach this class through BMEventBus once onStateCreate has registered it.
 * Animation-finish events and non-forced roaming-search events share a one-second throttle, then
 * read the current MapStatus and measure how far the centre moved since the last issued search. A
 * MapViewState event supplies its own centre, deltas and level and skips the throttle. A first
 * location fix, or a switch from normal to following mode, schedules a simulated animation finish
 * one second later.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Handler;
import android.os.SystemClock;

import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.event.RoamingSearchEvent;
import com.baidu.baidumaps.poi.model.MapViewState;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.provider.search.controller.CurrentCitySearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

class CityRoamDetector implements Stateful, BMEventBus.OnEvent {
    public static final boolean DEBUG = false;
    static final String TAG = CityRoamDetector.class.getSimpleName();
    /**
     * Centre and level of the last search that was actually issued, updated only when
     * SearchControl returned a nonzero id. Until then they stay 0, so the first refresh sees large
     * deltas.
     */
    private int lastCenterX;
    private int lastCenterY;
    private int lastLevel;
    /**
     * Uptime in ms of the last accepted throttled refresh. Both the animation-finish path and the
     * non-forced roaming path read and write it, so either one suppresses the other for 1000 ms.
     */
    private long lastUpdateTime;
    /**
     * Delayed runnables run on the thread that constructed this object.
     */
    private Handler handler = new Handler();
    /**
     * Per-axis limit in map coordinate units, compared against absolute centre deltas.
     */
    private static final int ROAM_DISTANCE_THRESHOLD = 15000;

    /**
     * Id returned by SearchControl.searchRequest; zero is treated as "no request issued".
     */
    private int pendingRequestId = 0;

    @Override
    public void onStateCreate() {
        BMEventBus.getInstance().regist(this,
                MapAnimationFinishEvent.class,
                CurrentMapStatusEvent.class,
                MapViewState.class, RoamingSearchEvent.class);
        BMEventBus.getInstance().registSticky(this, FirstLocatedEvent.class);
    }

    @Override
    public void onEvent(Object event) {
        // Dispatches on runtime type; any other event type is ignored.
        if(event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        } else if(event instanceof FirstLocatedEvent) {
            onEventMainThread((FirstLocatedEvent) event);
        } else if(event instanceof CurrentMapStatusEvent) {
            onEventMainThread((CurrentMapStatusEvent) event);
        } else if(event instanceof MapViewState) {
            onEventMainThread((MapViewState) event);
        } else if(event instanceof RoamingSearchEvent) {
            onEventMainThread((RoamingSearchEvent) event);
        }
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
        // Drops pending animationFinishRunnable posts so none fires after teardown.
        handler.removeCallbacksAndMessages(null);
    }


    private void onEventMainThread(CurrentMapStatusEvent event) {
        // 由普通状态切换到跟随状态时漫游一次
        if(event.getLaststatus() == MapViewConfig.PositionStatus.NORMAL &&
                MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.FOLLOWING) {
            // Waits one second before roaming once, through the throttled animation-finish path.
            handler.postDelayed(animationFinishRunnable, 1000);
        }
    }


    private void onEventMainThread(MapAnimationFinishEvent event) {
        long currentTime = SystemClock.uptimeMillis();
        // Throttle example: a refresh accepted at 5000 ms makes one at 5600 ms return silently,
        // while one at 6000 ms is accepted.
        if (currentTime - lastUpdateTime >= 1000) {
            lastUpdateTime = currentTime;
            refreshCityOnMapChange();
        }
    }

    /**
     * Uses the event's own deltas rather than computing them against lastCenterX/Y, and is not
     * throttled.
     */
    public void onEventMainThread(MapViewState event) {
        requestCityInfo(event.centerX, event.centerY, event.deltaX, event.deltaY, event.level);
    }

    public void onEventMainThread(FirstLocatedEvent event) {
        handler.postDelayed(animationFinishRunnable, 1000);
    }

    public void onEventMainThread(RoamingSearchEvent event) {
        // A forced search bypasses the throttle and leaves lastUpdateTime unchanged.
        if(!event.isForceRoamingSearch()) {
            long currentTime = SystemClock.uptimeMillis();
            if (currentTime - lastUpdateTime < 1000) {
                return;
            }
            lastUpdateTime = currentTime;
        }
        refreshCityOnMapChange();
    }

    private void refreshCityOnMapChange() {
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus status = mapInfo.getMapStatus();
        // Without a map status nothing is requested and no state changes.
        if (status == null) {
            return;
        }
        int centerX = (int) status.centerPtX;
        int centerY = (int) status.centerPtY;
        // Deltas from the last searched centre, e.g. last 100000, now 120000 gives deltaX 20000,
        // above the threshold.
        int deltaX = Math.abs(centerX - lastCenterX);
        int deltaY = Math.abs(centerY - lastCenterY);
        int level = (int) status.level;

        requestCityInfo(centerX, centerY, deltaX, deltaY, level);
    }

    private void requestCityInfo(int centerX, int centerY, int deltaX, int deltaY, int level) {
        // Example: a 10000-unit move on both axes at the same level with a known roam city issues
        // nothing; a level change alone always triggers a search.
        if (deltaX > ROAM_DISTANCE_THRESHOLD || deltaY > ROAM_DISTANCE_THRESHOLD || level != lastLevel //漫游超过一定距离 或 缩放级别发生变化
                || GlobalConfig.getInstance().getRoamCityId() == 0) { // 初始条件 cityId为0
            // Builds a 1000 by 1000 box around the centre, e.g. centre (100000, 50000) gives
            // corners (99500, 49500) and (100500, 50500).
            MapBound searchBound = new MapBound();
            searchBound.leftBottomPt.setIntX(centerX - 500);
            searchBound.leftBottomPt.setIntY(centerY - 500);
            searchBound.rightTopPt.setIntX(centerX + 500);
            searchBound.rightTopPt.setIntY(centerY + 500);

            pendingRequestId = SearchControl.searchRequest(new CurrentCitySearchWrapper(searchBound, level), new SearchResponse() {

                // Errors are dropped, so the stored roam city stays as it was.
                @Override
                public void onSearchError(SearchError error) {
                    // ingore
                }

                @Override
                public void onSearchComplete(SearchResponseResult result) {
                    onCitySearchResult(result);
                }
            });

            // If no id was returned the last values are kept, so the next event still sees the
            // same deltas and retries.
            if (pendingRequestId != 0) {
                lastCenterX = centerX;
                lastCenterY = centerY;
                lastLevel = level;
            }
        }
    }

    /**
     * The passed result only supplies the type. The CityInfo itself is read back from
     * SearchResolver by result key. When it is null, nothing is stored or posted.
     */
    public void onCitySearchResult(AbstractSearchResult result) {
        int resultType = result.getResultType();
        int resultKey = SearchControl.typeToResultKey(resultType);
        CityInfo cityInfo = (CityInfo) SearchResolver.getInstance().querySearchResult(resultKey, 1);
        LogUtil2.debug(TAG, "城市漫游中……");
        LogUtil2.debug(TAG, "result-> " + result);
        if (cityInfo != null) {
            // GlobalConfig is written before the event is posted, so listeners reading it see the
            // new city.
            GlobalConfig.getInstance().setRoamCityId(cityInfo.mCityCode);
            GlobalConfig.getInstance().setRoamCityName(cityInfo.mCityName);
            GlobalConfig.getInstance().setRoamCityType(cityInfo.mCityType);
            // 记录日志
            LogUtil2.error(TAG, "CityType = " + cityInfo.mCityType + ", cityName = " + cityInfo.mCityName + ", cname = "
                    + cityInfo.mcName + ", cityid = " + cityInfo.mCityCode);
            // 广播
            BMEventBus.getInstance().post(new CityInfoEvent(cityInfo));
        }
    }

    /**
     * Goes through the throttled handler, so a delayed post landing within one second of the last
     * refresh is dropped.
     */
    private final Runnable animationFinishRunnable = new Runnable() {

        public void run() {
            onEventMainThread(new MapAnimationFinishEvent());
        }
    };

}
