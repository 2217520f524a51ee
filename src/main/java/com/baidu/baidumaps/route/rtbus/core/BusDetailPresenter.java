/*
 * Holds the state of one bus-line detail screen and runs the map and refresh work for it. initData
 * reads a stored BusDetailResult once and fills BusDetailState with the forward uid, the line kind
 * and any paired reverse line. isForward then picks the forward or backward fields for
 * getCurrentLine, getDrawJson, searchStation and the refresh uid. drawLine posts the line's JSON,
 * fits the map to the route once and caches that MapStatus. A PeriodicReminder drives auto
 * refresh, and timerRunning decides whether each reminder refreshes or shuts the timer down.
 */
package com.baidu.baidumaps.route.rtbus.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.LoginEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo;
import com.baidu.platform.comapi.search.BusDetailResult.OneLineInfo.PairLine;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

public class BusDetailPresenter implements PeriodicReminder.ReminderCallback {
    /**
     * Duration passed to animateTo when moving the map onto the line.
     */
    private static final int ANIM_DURATION_MS = 300;

    /**
     * The bound is padded by its span divided by this value on each side, so 10% per side.
     */
    private static final int BOUND_MARGIN_DIVISOR = 10;
    /**
     * Fractions applied in the last step of expandBound: this one to the lower Y edge and
     * BOTTOM_BOUND_RATIO to the upper Y edge.
     */
    private static final double TOP_BOUND_RATIO = 0.51;
    private static final double BOTTOM_BOUND_RATIO = 0.58;

    private Context context;

    private BusDetailState state;

    private PeriodicReminder refreshTimer = null;
    /**
     * Gates onRemind. startAutoRefresh sets it, and every reminder clears it whichever branch
     * runs.
     */
    private boolean timerRunning = false;

    /**
     * Chooses between the forward and backward fields of BusDetailState wherever the current
     * direction matters.
     */
    private boolean isForward = true;

    private boolean hadClick = false;

    private boolean needSelect = true;

    /**
     * Makes initData run its body only once per presenter, even if the stored result was missing
     * at that time.
     */
    private boolean dataLoaded = false;

    private boolean manualRefresh = false;

    public String pendingUid = "";
    public boolean autoCenter = true;

    /**
     * Uses the application context, so the timer and display metrics do not depend on any
     * activity.
     */
    public BusDetailPresenter() {
        context = AppContextHolder.getContext();
        state = new BusDetailState();
    }

    /**
     * start auto refresh bus data
     */
    public void startAutoRefresh(int time) {
        // A timer that has started is released before being replaced, so it is not left running
        // beside the new one.
        if (refreshTimer != null && refreshTimer.isStarted()) {
            refreshTimer.release();
        }
        refreshTimer = new PeriodicReminder(context, this, time);
        refreshTimer.start();
        // Set after start so that the first reminder performs a refresh.
        timerRunning = true;
    }

    /**
     * stop auto refresh
     */
    public void stopAutoRefresh() {
        if (refreshTimer != null) {
            refreshTimer.release();
            refreshTimer = null;
            timerRunning = false;
        }
    }

    @Override
    public void onRemind(Context context) {
        // When enabled, cancels the timer, takes the uid of the current direction, clears
        // needSelect and posts LoginEvent(uid, true) on the default EventBus. When disabled, the
        // timer is released and dropped instead.
        if (timerRunning) {
            refreshTimer.cancel();
            String s = isForward() ? getState().forwardUid : getState().backwardUid;
            setNeedSelect(false);
            LogUtil2.e("devuser", "自动刷新");
            EventBus.getDefault().post(new LoginEvent(s, true));
        } else {
            stopAutoRefresh();
        }
        timerRunning = false;
    }

    public void initData() {
        if (!dataLoaded) {
            dataLoaded = true;
            BusDetailState bean = getState();
            // Everything below runs only when the stored result exists, has draw JSON and has
            // details. Otherwise the state stays empty, and since dataLoaded is already true there
            // is no retry.
            bean.forwardResult = (BusDetailResult) SearchResolver.getInstance().querySearchResult(
                    12, 1);
            if (bean.forwardResult != null && bean.forwardResult.drawJsonStr != null && bean.forwardResult.hasDetails()) {
                bean.forwardDrawJson = bean.forwardResult.drawJsonStr;
                bean.cityId = bean.forwardResult.currentCity + "";
                PairLine pairLine = bean.forwardResult.getDetails().get(0).getPairLine();
                // A line with no pair, or a pair without a uid, is treated as single. Only its
                // forward uid and kind are recorded.
                if (pairLine == null || pairLine.uid == null) {
                    bean.isSingleLine = true;

                    bean.forwardUid = bean.forwardResult.getDetails().get(0).uid;
                    bean.kindType = bean.forwardResult.getDetails(0).kindtype;

                    // Kinds 0x100 and 0x200 are the only ones left as not normal.
                    if (bean.kindType != 0x100 && bean.kindType != 0x200) {
                        bean.isNormalKind = true;
                    }

                } else {
                    bean.isSingleLine = false;

                    bean.forwardUid = bean.forwardResult.getDetails().get(0).uid;
                    bean.kindType = bean.forwardResult.getDetails(0).kindtype;
                    if (bean.kindType != 0x100 && bean.kindType != 0x200) {
                        bean.isNormalKind = true;
                    }

                    // For a paired line, the backward uid and kind come from the pair record;
                    // backwardResult itself is not filled here.
                    bean.pairLine = bean.forwardResult.getDetails().get(0).getPairLine();
                    bean.backwardUid = bean.pairLine.uid;
                    bean.pairKindType = bean.pairLine.kindType;
                    if (bean.pairKindType != 0x100 && bean.pairKindType != 0x200) {
                        bean.isPairNormalKind = true;
                    }
                }
                // Example: a single line of kind 0x100 gives isNormalKind false, isForwardSpecial
                // true and isBackwardSpecial false. isBackwardSpecial can be true only for paired
                // lines.
                bean.isForwardSpecial = !bean.isNormalKind;
                bean.isBackwardSpecial = !bean.isSingleLine && !bean.isPairNormalKind;
            }
        }
    }

    /**
     * query bus detail
     * 
     * @param isAutomatic true if auto refresh, false otherwise
     */
    public void searchBusLine(final String uid, boolean isAutomatic, SearchResponse response) {
        // "bsl_refresh" is added only for automatic refreshes. The city comes from forwardResult,
        // so initData must have loaded it first.
        Bundle extParams = new Bundle();
        if (isAutomatic) {
            extParams.putBoolean("bsl_refresh", true);
        }
        BusLineDetailRequest.searchBusLineDetail(getState().forwardResult.currentCity + "", uid,
                extParams, response);
    }

    /**
     * 返回类型短标签
     */
    public static String getKindShortLabel(int kindType) {
        // Only the five single-bit kinds have labels. Combined or unknown values give "", for
        // example 0x4 gives "高" and 0x5 gives "".
        String kind = "";
        switch (kindType) {
            case 0x1:
                kind = "假";
                break;
            case 0x2:
                kind = "工";
                break;
            case 0x4:
                kind = "高";
                break;
            case 0x8:
                kind = "定";
                break;
            case 0x10:
                kind = "夜";
                break;
            default:
                break;
        }
        return kind;
    }

    /**
     * 返回类型全标签
     */
    public static String getKindFullLabel(int kindType) {
        // Same codes as getKindShortLabel, with the longer labels; any other value gives "".
        String kind = "";
        switch (kindType) {
            case 0x1:
                kind = "节假日车";
                break;
            case 0x2:
                kind = "工作日车";
                break;
            case 0x4:
                kind = "高峰车";
                break;
            case 0x8:
                kind = "定班车";
                break;
            case 0x10:
                kind = "夜班车";
                break;
            default:
                break;
        }
        return kind;
    }

    /**
     * show the bus line on the map
     */
    public void drawLine(OneLineInfo line, String busDetailJson) {
        // A null line does nothing. Otherwise the itemized overlay is hidden and the JSON is
        // posted before the map moves.
        if (line != null) {
            BaiduMapItemizedOverlay.getInstance().hide();
            postBusDetailEvent(busDetailJson);
            // The fitted status is computed only on the first call. Later calls animate back to
            // the cached status, even for the other direction.
            if (getState().savedMapStatus == null) {
                MapBound bound = new MapBound();

                bound.leftBottomPt = line.pathGeo.mLL;
                bound.rightTopPt = line.pathGeo.mRu;
                MapBound newMapBound = expandBound(bound);

                MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
                MapStatus mapSt = mMapView.getMapStatus();
                float level = mMapView.getZoomToBoundF(newMapBound);
                // The center is the midpoint of the expanded bound in integer coordinates, and the
                // level is the zoom that fits that bound.
                mapSt.centerPtX = (newMapBound.leftBottomPt.getIntX() + newMapBound.rightTopPt
                        .getIntX()) / 2;
                mapSt.centerPtY = (newMapBound.leftBottomPt.getIntY() + newMapBound.rightTopPt
                        .getIntY()) / 2;
                mapSt.level = level;
                getState().savedMapStatus = mapSt;
            }

            MapViewFactory.getInstance().getMapView()
                    .animateTo(getState().savedMapStatus, ANIM_DURATION_MS);
        }
    }

    /**
     * Works on the bound passed in and returns the same object. First it pads each side by 10% of
     * the original span. Then it stretches the shorter axis so the box matches the map area's
     * height-to-width ratio: usable height minus 125 dp, over screen width. Finally it shifts the
     * Y edges by the ratio constants.
     */
    private MapBound expandBound(MapBound bound) {
        double delrtx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double delrty = bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY();
        bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + delrtx / BOUND_MARGIN_DIVISOR);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + delrty / BOUND_MARGIN_DIVISOR);
        bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - delrtx
                / BOUND_MARGIN_DIVISOR);
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - delrty
                / BOUND_MARGIN_DIVISOR);

        double hwRatio = (DisplayUtil.getUsableHeight(context) - DisplayUtil.dipToPx(125, context))
                * 1.0 / DisplayUtil.getScreenWidth(context);
        double hwRatioMapBound = delrty / delrtx;

        double delrx = 0, delry = 0;
        // Example: a span of 1000 wide by 500 tall with hwRatio 2.0 gives hwRatioMapBound 0.5.
        // That takes this branch, so delry = 1000 × 2 − 500 = 1500, and 750 is added above and
        // below the already padded box. The unpadded deltas are used here.
        if (hwRatioMapBound <= hwRatio) {
            delry = delrtx * hwRatio - delrty;
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - delry / 2.0);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + delry / 2.0);
        } else {
            delrx = delrty / hwRatio - delrtx;
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - delrx / 2.0);
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + delrx / 2.0);
        }
        // The last step recomputes delrty from the full-screen width-to-height ratio and the
        // bound's current size. It then moves the lower Y edge by TOP_BOUND_RATIO times that value
        // and the upper Y edge by BOTTOM_BOUND_RATIO times it.
        hwRatio = DisplayUtil.getScreenWidth(context) * 1.0 / DisplayUtil.getScreenHeight(context);
        delrty = (bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX()) / hwRatio
                - (bound.leftBottomPt.getDoubleY() - bound.rightTopPt.getDoubleY());

        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + TOP_BOUND_RATIO * delrty);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - BOTTOM_BOUND_RATIO * delrty);

        return bound;
    }

    /**
     * find the nearest station index, 0 if it is not beyond the third station
     */
    public int getNearestStationIndex(BusDetailResult result) {
        int returnIndex = 0;
        // Example: nearestStationIdx 2 gives 0, and 5 gives 5.
        if (result.getDetails(0).nearestStationIdx > 2) {
            returnIndex = result.getDetails(0).nearestStationIdx;
        }
        return returnIndex;
    }

    /**
     * if <b>content</b> is empty, then hide the <b>target</b> and the <b>views</b>, otherwise set
     * the content to <b>target</b> and set {@link View#VISIBLE} to <b>target</b> and the <b>views</b>
     */
    public boolean setTextOrHide(String content, TextView target, View... views) {
        // With a null target, neither the target nor the extra views change, and the method
        // returns false.
        boolean hasContent = false;
        if (target != null) {
            if (!TextUtils.isEmpty(content)) {
                target.setText(content);
                target.setVisibility(View.VISIBLE);
                setVisibilityAll(View.VISIBLE, views);
                hasContent = true;
            } else {
                target.setVisibility(View.GONE);
                setVisibilityAll(View.GONE, views);
            }
        }
        return hasContent;
    }

    private void setVisibilityAll(int visible, View... views) {
        // Null or empty varargs do nothing, and null entries are skipped.
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible);
            }
        }
    }

    /**
     * The JSON goes out on BMEventBus, not the default EventBus used for refresh.
     */
    private void postBusDetailEvent(String strJson) {
        BusLineEvent event = new BusLineEvent();
        event.text = strJson;
        BMEventBus.getInstance().post(event);
    }

    /**
     * remove the overlay on the map
     */
    public void clearOverlays() {
        // Removes every itemized item, then empties, hides and redraws the bus-line overlay if the
        // map has one.
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BusLineOverlay busLineOverlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(BusLineOverlay.class);
        if (busLineOverlay != null) {
            busLineOverlay.clear();
            busLineOverlay.SetOverlayShow(false);
            busLineOverlay.UpdateOverlay();
        }
    }

    /**
     * get the instance of {@link OneLineInfo}, which describes the bus line information
     */
    public OneLineInfo getCurrentLine() {
        // Returns null when the selected direction has no result loaded. initData never sets
        // backwardResult.
        BusDetailResult result = isForward() ? getState().forwardResult : getState().backwardResult;
        return result == null ? null : result.getDetails(0);
    }

    /**
     * get the draw json of current bus line
     */
    public String getDrawJson() {
        return isForward() ? getState().forwardDrawJson : getState().backwardDrawJson;
    }

    /**
     * Whether the next result should scroll the station list to the nearest station. Auto
     * refreshes clear it so the list keeps its position.
     */
    public boolean getFocusStation() {
        return needSelect;
    }

    /**
     * Turns the pending timed refresh on or off. With it off, the next reminder releases the timer
     * instead of refreshing; a completed search turns it back on.
     */
    public void setAutoRefreshEnabled(boolean enabled) {
        timerRunning = enabled;
    }

    /** True while a refresh started by the user's tap is in flight. */
    public boolean isManualRefresh() {
        return manualRefresh;
    }

    public void setManualRefresh(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
    }

    public void setNeedSelect(boolean needSelect) {
        this.needSelect = needSelect;
    }

    public boolean isHadClick() {
        return hadClick;
    }

    public void setHadClick(boolean hadClick) {
        this.hadClick = hadClick;
    }

    public void setForward(boolean is) {
        isForward = is;
    }

    public boolean isForward() {
        return isForward;
    }

    public BusDetailState getState() {
        return state;
    }

    /**
     * Shared mutable record returned by getState. This class writes the forward fields, the pair
     * fields, the station selection and the cached map status.
     */
    public class BusDetailState {
        public BusDetailResult forwardResult;
        public BusDetailResult backwardResult;
        public String forwardDrawJson;
        public String backwardDrawJson;
        /**
         * stationIndex and selectedStation are set by searchStation just before it sends its
         * request.
         */
        public int stationIndex;
        public OneLineInfo.Station selectedStation;
        public String backwardUid;
        public int pairKindType;
        public boolean isPairNormalKind;
        /** True when the backward line's kind is special (0x100 or 0x200): no start/end times. */
        public boolean isBackwardSpecial;
        public String cityId;
        public PairLine pairLine;
        public String forwardUid;
        public boolean isSingleLine;
        public boolean isNormalKind;
        /** True when the forward line's kind is special (0x100 or 0x200): no start/end times. */
        public boolean isForwardSpecial;
        public int kindType;
        /**
         * Package-private cache, filled once by drawLine.
         */
        MapStatus savedMapStatus;
    }

    /**
     * search the detail of the station at the given index
     * 
     * @param new_index the index of stop you must pass
     */
    public void searchStation(int new_index,SearchResponse response) {
        // Does nothing, not even showing the dialog, unless the current direction has a result and
        // the station at new_index has a non-empty uid. Otherwise it records the selection, shows
        // a progress dialog on the container activity (which must be a FragmentActivity) and sends
        // a POI detail search for the station uid. The results go to response.
        BusDetailResult result = null;
        if (isForward()) {
            result = getState().forwardResult;
        } else {
            result = getState().backwardResult;
        }
        if (result != null) {
            OneLineInfo line = result.getDetails(0);
            if (line != null && line.getStations(new_index) != null
                    && !TextUtils.isEmpty(line.getStations(new_index).uid)) {
                getState().stationIndex = new_index;
                getState().selectedStation = line.getStations(new_index);
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity(),
                        "", "");
                PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(line
                        .getStations(new_index).uid, null);
                SearchControl.searchRequest(wrapper,response);
            }
        }
    }
}
