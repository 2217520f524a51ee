/*
 * Drives the map and realtime refresh for a bus-line detail page, reading from the first details
 * entry of the busDetail held in its PoiStateHolder. startRealtimeUpdates starts a
 * PeriodicReminder whose ticks post a LoginEvent on EventBus. pause, stop and onRemind each either
 * cancel the timer or release it. For framing, fitLineToScreen either centres the station at
 * lastIndex or, once resetBounds has set isRetry, fits the whole line's bounds. Both framing paths
 * post a BusLineEvent on BMEventBus before animating the map over 300 ms. showStationMarker and
 * resetBounds manage the single station marker on the shared itemized overlay.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.poi.model.PoiStateHolder;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.Station;
import com.baidu.platform.comapi.util.BMEventBus;

import de.greenrobot.event.EventBus;

public class PoiLineDetailController extends BaseController implements PeriodicReminder.ReminderCallback {
    public static final int ANIMATION_DURATION_MS = 300;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int REFRESH_INTERVAL_MS = 1000;
    public static final String TAG = "PoiLineDetailController";
    private FragmentActivity activity = null;
    public ListView listView = null;
    private PoiStateHolder poiModel = new PoiStateHolder();
    /**
     * Set when updates start with a non-zero update time; onRemind reads it to choose between
     * pausing and releasing the timer.
     */
    private boolean realtimeActive;
    /**
     * Null until the first start and again after stopRealtimeRefresh; a cancelled timer is kept so
     * it can be rescheduled.
     */
    private PeriodicReminder refreshTimer = null;

    public PoiStateHolder getPoiModel() {
        return this.poiModel;
    }

    public void setActivity(FragmentActivity acitivity) {
        this.activity = acitivity;
    }

    /**
     * Takes one of three paths: it creates and starts a timer on first use, reschedules a
     * cancelled one, or restarts a running one. The interval is only applied on creation; later
     * calls keep the first timer's interval.
     */
    public void startRealtimeRefresh(int interval) {
        if (this.refreshTimer == null) {
            this.refreshTimer = new PeriodicReminder(BaiduMapApplication.getInstance().getApplicationContext(), this, interval);
            this.refreshTimer.start();
        } else if (this.refreshTimer.isCancelled()) {
            this.refreshTimer.schedule();
        } else {
            this.refreshTimer.restart();
        }
    }

    public void startRealtimeUpdates() {
        // A zero update time, also returned when no details exist, tears the timer down instead of
        // starting it.
        if (getRtbusUpdateTime() != 0) {
            this.realtimeActive = true;
            // The update time is multiplied by 1000 for the timer interval; for example, a value
            // of 30 gives 30000.
            startRealtimeRefresh(this.poiModel.busDetail.getDetails(0).rtbusUpdateTime * 1000);
            return;
        }
        stopRealtimeRefresh();
    }

    public void stopRealtimeRefresh() {
        if (this.refreshTimer != null) {
            // The reference is nulled after release so the next start builds a new timer rather
            // than reusing a released one.
            this.refreshTimer.release();
            this.refreshTimer = null;
        }
    }

    public void pauseRealtimeRefresh() {
        if (this.refreshTimer != null) {
            // Cancelling keeps the object, so a later startRealtimeRefresh takes the reschedule
            // path.
            this.refreshTimer.cancel();
        }
    }

    @Override // com.baidu.baidumaps.common.util.PeriodicReminder.ReminderCallback
    public void onRemind(Context context) {
        if (this.realtimeActive) {
            // Each tick cancels the timer after firing, so another tick needs a further
            // startRealtimeRefresh, which reschedules the cancelled timer.
            this.refreshTimer.cancel();
            EventBus.getDefault().post(new LoginEvent());
            return;
        }
        stopRealtimeRefresh();
    }

    public int getRtbusNum() {
        // Returns 0 when no detail is loaded, the same value as a detail that reports zero.
        if (this.poiModel.busDetail == null || this.poiModel.busDetail.getDetails(0) == null) {
            return 0;
        }
        return this.poiModel.busDetail.getDetails(0).rtbusNu;
    }

    public int getRtbusUpdateTime() {
        if (this.poiModel.busDetail == null || this.poiModel.busDetail.getDetails(0) == null || this.poiModel.busDetail.getDetails(0).rtbusUpdateTime == 0) {
            return 0;
        }
        return this.poiModel.busDetail.getDetails(0).rtbusUpdateTime;
    }

    public int getNearestStationIndex() {
        // 0 is returned with no detail loaded, which cannot be told apart from the first station.
        if (this.poiModel.busDetail == null || this.poiModel.busDetail.getDetails(0) == null) {
            return 0;
        }
        return this.poiModel.busDetail.getDetails(0).nearestStationIdx;
    }

    public void fitLineToScreen(int portraitWidth, int portraitHeight, PageScrollStatus state) {
        // isRetry false means a station is selected, so the map centres on lastIndex; resetBounds
        // sets it true to show the whole line.
        if (!this.poiModel.isRetry) {
            focusStationByIndex(this.poiModel.lastIndex, this.poiModel.busLineName);
            return;
        }
        // The y offset is half the screen height minus 75 dp and the status bar height. For
        // example, 1920 px height, 75 dp = 225 px and an 75 px status bar give 960 − 225 − 75 =
        // 660.
        fitLineBounds(portraitWidth, portraitHeight, ((DisplayUtil.getScreenHeight(this.activity) / 2) - DisplayUtil.dipToPx(75, this.activity)) - DisplayUtil.getStatusBarHeight(this.activity), state);
    }

    public void fitLineBounds(int portraitWidth, int portraitHeight, int newYOffset, PageScrollStatus state) {
        OneLineInfo res = getOneLineInfo();
        // Without path geometry nothing happens: the marker stays and no event is posted.
        if (res != null && res.pathGeo != null) {
            BaiduMapItemizedOverlay.getInstance().hide();
            MapInfo mapinfo = MapInfoProvider.getMapInfo();
            postFocusEvent(this.poiModel.busLineName, false);
            MapBound bound = new MapBound();
            bound.leftBottomPt = res.pathGeo.mLL;
            bound.rightTopPt = res.pathGeo.mRu;
            MapStatus ms = mapinfo.getMapStatus();
            // At the BOTTOM scroll state the offset is zeroed; otherwise the caller's offset
            // applies.
            if (state == PageScrollStatus.BOTTOM) {
                ms.yOffset = 0;
            } else {
                ms.yOffset = newYOffset;
            }
            // The zoom fits the bounds into the passed portrait size and is truncated to an int
            // level below.
            float level = mapinfo.getZoomToBound(bound, portraitWidth, portraitHeight);
            // The centre is the midpoint of the bound corners; for example, x of 100 and 300 gives
            // 200.
            ms.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
            ms.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
            ms.level = (int) level;
            MapViewFactory.getInstance().getMapView().animateTo(ms, 300);
        }
    }

    private void focusStationByIndex(int index, String strJson) {
        OneLineInfo res = getOneLineInfo();
        // The index must lie inside the station list; the -1 set by resetBounds fails here, so the
        // map does not move.
        if (index >= 0 && res != null && res.getStations() != null && res.getStations().size() > index && res.getStations(index) != null) {
            focusStationAt(res, index, res.getStations(index).pt, strJson);
        }
    }

    private void focusStationAt(OneLineInfo res, int index, Point curFocusPt, String strJson) {
        Station s = res.getStations(index);
        if (s != null) {
            centerOnStation(res.getStations(index), strJson);
        }
    }

    public void centerOnStation(Station s, String strJson) {
        if (s != null) {
            postFocusEvent(strJson, true);
            MapInfo mapinfo = MapInfoProvider.getMapInfo();
            MapStatus ms = mapinfo.getMapStatus();
            ms.centerPtX = s.pt.getIntX();
            ms.centerPtY = s.pt.getIntY();
            // Station focus always uses zoom level 16, regardless of the current zoom.
            ms.level = 16.0f;
            MapViewFactory.getInstance().getMapView().animateTo(ms, 300);
        }
    }

    private void postFocusEvent(String strJson, boolean focus) {
        BusLineEvent busLineEvent = new BusLineEvent();
        busLineEvent.text = strJson;
        // The expand-focus extras are attached only when focusing a station with a selected index
        // of 0 or more; the whole-line fit posts the event without them.
        if (focus && getPoiModel().lastIndex > -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("has_expand_focus", 1);
            bundle.putInt("expand_focus_index", getPoiModel().lastIndex);
            busLineEvent.bundle = bundle;
        }
        BMEventBus.getInstance().post(busLineEvent);
    }

    /**
     * Drops the selected station: its marker leaves the map, and the next fit shows the whole line
     * instead of focusing a station.
     */
    public void resetBounds() {
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().hide();
        this.poiModel.lastIndex = -1;
        this.poiModel.isRetry = true;
    }

    public OneLineInfo getOneLineInfo() {
        return this.poiModel.busDetail == null ? null : this.poiModel.busDetail.getDetails(0);
    }

    public void showStationMarker(Point p, Drawable marker) {
        // GeoPoint receives the y coordinate first and x second.
        GeoPoint geo = new GeoPoint(p.getIntY(), p.getIntX());
        OverlayItem item = new OverlayItem(geo, "", "");
        item.setMarker(marker);
        // Existing items are removed first, so the overlay holds at most this one marker.
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().addItem(item);
        BaiduMapItemizedOverlay.getInstance().show();
    }

    public void clearBusLineOverlay() {
        BusLineOverlay busOverlay = MapViewFactory.getInstance().getMapView().getOverlay(BusLineOverlay.class);
        // The overlay is cleared only when it exists and is currently shown.
        if (busOverlay != null && busOverlay.IsOverlayShow()) {
            busOverlay.clear();
        }
    }
}
