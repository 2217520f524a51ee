/*
 * Backs a step-by-step route detail page. A route plan type picks both the segment list and the
 * map controller used: 10 goes with BusRouteManager, 19 with the cross-city bus list, 18 with car
 * state, 9 with walk utilities and 25 with bike utilities. init reads the plan type and start
 * index from a Bundle, takes the title and segment rows from RouteSearchManager, and caches the
 * current row's instruction, image and street-scape ids. The previous, next and refresh methods
 * move segmentIndex with wraparound and focus the map, through BNMapController for type 18 when
 * not entered with route cars, and through RouteMapController otherwise. The constructor
 * subscribes to RouteResultManager; each result is pulled from SearchResolver and handled, which
 * can rebuild walk or bike rows and post the one reused RouteMessage on EventBus.
 */
package com.baidu.baidumaps.route.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.BikePlanRouteUtil;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.FootThroughNodeUtil;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.platform.comapi.core.SearchHandle;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class SegmentDetailController extends RouteDetailBaseController {

    private static final String SOURCE_TAG = "cctc";
    private static final String TAG = SegmentDetailController.class.getSimpleName();
    /**
     * Read from the "routePlan" bundle key and checked by nearly every method to pick a map path;
     * 0 on a new instance until init receives a bundle.
     */
    public int routePlanType;
    /**
     * Defaults to true when the key is absent. When false, walk and bike results arriving in
     * handleSearchResult rebuild the segment rows.
     */
    public boolean isPageFromSearch;
    private SearchHandle searchHandle;
    /**
     * One map per segment row, read through the keys "ItemInstrution", "ItemImage" and
     * "ItemStreetScape"; replaced by setSegmentInfo.
     */
    private ArrayList<HashMap<String, Object>> segmentItems = new ArrayList<HashMap<String, Object>>();
    private int segmentIndex = 0;
    /**
     * The selected bus or intercity plan, clamped to 0 or more; set only for plan types 10 and 19.
     */
    private int startIndex = 0;
    private String titleText = null;
    /**
     * This and the next two fields cache the current row and are refreshed only by
     * updateSegmentInfo.
     */
    private Spanned instructionText = null;
    private int imageResId = 0;
    private int streetScapeId = 0;
    private CommonSearchParam routeSearchParam = null;
    private int pendingIndex = 0;

    public SegmentDetailController() {
        // The message must exist before registering, because results can arrive through update
        // once this controller is an observer. It stays subscribed until unregisterObserver is
        // called.
        eventMessage = new RouteMessage();
        registerObserver();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int index) {
        segmentIndex = index;
    }

    public int getSegmentCount() {
        return segmentItems.size();
    }

    public void registerObserver() {
        RouteResultManager.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        RouteResultManager.getInstance().deleteObserver(this);
    }

    /**
     * Order matters: the plan type and start index must be known before the list is chosen, and
     * segmentIndex must be set before updateSegmentInfo reads it. Returns false when the title or
     * segment list cannot be loaded. With a null bundle, routePlanType keeps its old value, so a
     * new instance uses the default segment list.
     */
    public boolean init(Bundle bundle) {
        routeSearchParam = RouteSearchController.getInstance().getRouteSearchParam();

        if (bundle != null) {
            routePlanType = bundle.getInt("routePlan");
            isPageFromSearch = bundle.getBoolean("page_from", true);

            if (routePlanType == 10) {
                startIndex = BusRouteManager.getInstance().selectedIndex;
                // A negative selection, such as -1 for nothing chosen, becomes 0.
                startIndex = startIndex < 0 ? 0 : startIndex;
            }

            if (routePlanType == 19) {
                startIndex = RouteSearchManager.getInstance().getBusIndex();
                startIndex = startIndex < 0 ? 0 : startIndex;
            }
        }

        segmentIndex = RouteSearchManager.getInstance().getSegmentIndex();

        if (!setTitle(RouteSearchManager.getInstance().getTitleList())) {
            LogUtil2.e("RouteResultDetailSegmentMapController setTitle failed");
            return false;
        }

        // Type 19 reads the cross-city segment list; every other type reads the general one.
        if (routePlanType == 19) {
            if (!setSegmentInfo(RouteSearchManager.getInstance().getBusCrossCitySegmentInfoList())) {
                LogUtil2.e("RouteResultDetailSegmentMapController setSegmentInfo failed");
                return false;
            }
        } else {
            if (!setSegmentInfo(RouteSearchManager.getInstance().getSegmentInfoList())) {
                LogUtil2.e("RouteResultDetailSegmentMapController setSegmentInfo failed");
                return false;
            }
        }

        updateSegmentInfo(segmentIndex);

        return true;
    }

    public Bundle buildSegmentBundle() {
        Bundle bundle = new Bundle();

        bundle.putString(RouteDetailBaseController.FROM_KEY, RouteDetailBaseController.FROM_SEGMENT);
        return bundle;
    }

    public String getTitle() {
        return titleText;
    }

    /**
     * Each end uses its keyword, falls back to rgcName, then to a fixed placeholder, and the two
     * are joined with an arrow. For example, a null start keyword with rgcName "A" and end keyword
     * "B" gives "A➝B". The result is empty when the param or either node is missing.
     */
    public String getRouteName() {
        String routeName = "";

        if (routeSearchParam != null) {
            if ((routeSearchParam.mStartNode != null) && (routeSearchParam.mEndNode != null)) {

                String startKeyword = "";

                if (routeSearchParam.mStartNode.keyword != null) {
                    startKeyword = routeSearchParam.mStartNode.keyword;
                } else {
                    startKeyword = routeSearchParam.mStartNode.rgcName;
                }

                if (startKeyword == null) {
                    startKeyword = "起点";
                }

                String endKeyword = "";

                if (routeSearchParam.mEndNode.keyword != null) {
                    endKeyword = routeSearchParam.mEndNode.keyword;
                } else {
                    endKeyword = routeSearchParam.mEndNode.rgcName;
                }

                if (endKeyword == null) {
                    endKeyword = "终点";
                }
                routeName = startKeyword + "➝" + endKeyword;
            }
        }

        return routeName;
    }

    /**
     * set Title
     */
    private boolean setTitle(ArrayList<HashMap<String, Object>> titleListItems) {
        // Only the first entry's "ItemTitle" is used. HTML is parsed and flattened to plain text,
        // so "<b>X</b>" becomes "X".
        if ((titleListItems == null) || (titleListItems.size() == 0)) {
            return false;
        }

        Object oTitle = titleListItems.get(0).get("ItemTitle");

        if (oTitle != null) {
            titleText = Html.fromHtml(oTitle.toString()).toString();
            return true;
        }

        return false;
    }

    /**
     * set segment detail data
     */
    private boolean setSegmentInfo(ArrayList<ArrayList<HashMap<String, Object>>> segmentInfo) {
        // An empty outer list leaves the previous rows in place, and a new instance starts with an
        // empty non-null list, so this returns false only when the first inner list is null.
        if (segmentInfo.size() > 0) {
            segmentItems = segmentInfo.get(0);
        }

        return segmentItems != null;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getStreetScapeId() {
        return streetScapeId;
    }

    public Spanned getInstruction() {
        return instructionText;
    }

    /**
     * Returns 0 for an out-of-range index, a null row or a row without the key.
     */
    public int getStreetScapeAt(int index) {
        if ((index >= 0) && (index < segmentItems.size())) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);

            if (busDetailListItem != null) {
                if (busDetailListItem.containsKey("ItemStreetScape")) {
                    return (Integer) busDetailListItem.get("ItemStreetScape");
                }
            }
        }

        return 0;
    }

    /**
     * Returns null in the same cases; the HTML is parsed again on every call instead of using the
     * cached instruction.
     */
    public Spanned getInstructionAt(int index) {
        if ((index >= 0) && (index < segmentItems.size())) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);

            if (busDetailListItem != null) {
                if (busDetailListItem.containsKey("ItemInstrution")) {
                    Spanned text = Html.fromHtml((String) busDetailListItem.get("ItemInstrution"));
                    return text;
                }
            }
        }

        return null;
    }

    /**
     * Wraps from the first segment to the last; with 5 segments, index 0 becomes 4. Type 18
     * without route cars moves one step back relatively with preNextRouteDetail(true), but the
     * wrap uses an absolute setRouteDetailIndex. With no segments the index becomes -1, which
     * updateSegmentInfo ignores.
     */
    public void showPreviousSegment() {
        if (getSegmentIndex() >= 1) {
            segmentIndex--;

            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().preNextRouteDetail(true);
            } else {
                RouteMapController.getInstance().focusSegment(routePlanType, segmentIndex,
                        segmentItems.size());
            }

            updateSegmentInfo(segmentIndex);
        } else {
            segmentIndex = segmentItems.size() - 1;

            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().setRouteDetailIndex(segmentIndex);
            } else {
                RouteMapController.getInstance().focusSegment(routePlanType, segmentIndex,
                        segmentItems.size());
            }

            updateSegmentInfo(segmentIndex);
        }
    }

    /**
     * Wraps from the last segment to the first; with 5 segments, index 4 becomes 0. The relative
     * forward move uses preNextRouteDetail(false), and the wrap sets index 0 absolutely.
     */
    public void showNextSegment() {
        if (getSegmentIndex() < getSegmentCount() - 1) {
            segmentIndex++;

            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().preNextRouteDetail(false);
            } else {
                RouteMapController.getInstance().focusSegment(routePlanType, segmentIndex,
                        segmentItems.size());
            }

            updateSegmentInfo(segmentIndex);
        } else {
            segmentIndex = 0;

            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().setRouteDetailIndex(segmentIndex);
            } else {
                RouteMapController.getInstance().focusSegment(routePlanType, segmentIndex,
                        segmentItems.size());
            }

            updateSegmentInfo(segmentIndex);
        }
    }

    /**
     * Re-applies focus at the current index using the absolute setter, and does nothing when the
     * index is out of range.
     */
    public void refreshCurrentSegment() {
        if ((getSegmentIndex() >= 0) && (getSegmentIndex() < getSegmentCount())) {
            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().setRouteDetailIndex(segmentIndex);
            } else {
                RouteMapController.getInstance().focusSegment(routePlanType, segmentIndex,
                        segmentItems.size());
            }

            updateSegmentInfo(segmentIndex);
        }
    }

    /**
     * Out-of-range indices and null rows change nothing. A missing instruction or image key keeps
     * the previous value, while a missing street-scape key resets it to 0.
     */
    private void updateSegmentInfo(int index) {
        if ((index >= 0) && (index < segmentItems.size())) {
            HashMap<String, Object> busDetailListItem = segmentItems.get(index);

            if (busDetailListItem != null) {
                if (busDetailListItem.containsKey("ItemInstrution")) {
                    instructionText = Html.fromHtml((String) busDetailListItem.get(
                            "ItemInstrution"));
                }

                if (busDetailListItem.containsKey("ItemImage")) {
                    imageResId = (Integer) busDetailListItem.get("ItemImage");
                }

                if (busDetailListItem.containsKey("ItemStreetScape")) {
                    streetScapeId = (Integer) busDetailListItem.get("ItemStreetScape");
                } else {
                    streetScapeId = 0;
                }
            }
        }
    }

    /**
     * Type 10 shows the selected bus plan's segments and its recommendation, and 19 refreshes the
     * intercity route at startIndex; both clear isRouteDetailActive. Type 18 sets it. Walk (9) and
     * bike (25) leave it unchanged, and any other type does nothing.
     */
    public void dispatchRouteAction(Activity activity) {
        switch (routePlanType) {
            case 10:
                RouteMapController.getInstance().showBusRouteSegment(BusRouteManager.getInstance().bus, startIndex,
                        segmentIndex, segmentItems.size());
                BusRouteRecommendModel.getInstance().showRecommendAt(startIndex);
                isRouteDetailActive = false;
                break;

            case 19:
                RouteMapController.getInstance().showIntercityRouteRefresh(startIndex);
                isRouteDetailActive = false;
                break;

            case 18:
                if ((routePlanType == 18)
                        && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                    // When the focused car result has no routes, carsResult is split again into
                    // carList before the navigation map is pointed at the segment.
                    if (!RouteBoundUtil.hasCarRoutes(RouteSearchManager.getInstance().getCarFocus())) {
                        CarRoutesSplitter carRoutesSplitter = new CarRoutesSplitter();

                        RouteSearchManager.getInstance().carList = carRoutesSplitter.splitRoutes(
                                RouteSearchManager.getInstance().carsResult);
                    }

                    BNMapController.getInstance().setRouteDetailIndex(segmentIndex);
                } else {
                    RouteMapController.getInstance().showCarSegment(
                            RouteSearchManager.getInstance().getCarFocus(),
                            segmentIndex, routePlanType, segmentItems.size());
                }

                isRouteDetailActive = true;
                break;

            case 9:
                RouteMapController.getInstance().showWalkSegment(segmentIndex, segmentItems.size());
                RouteMapController.getInstance().showFootBikeRoute(activity, true);
                break;

            case 25:
                RouteMapController.getInstance().showBikeSegment(segmentIndex,
                        segmentItems.size());
                break;
        }
    }

    public void highlightSegment() {
        // Index 0 is the start node, which has no step to highlight (segment n is step n - 1).
        if ((segmentIndex > 0) && (segmentIndex < segmentItems.size())) {
            if (routePlanType == 18
                    && !CarRouteState.getInstance().isComeinWithRouteCars()) {
                BNMapController.getInstance().setRouteDetailIndex(segmentIndex);
            } else {
                RouteMapController.getInstance().setSegmentFocus(routePlanType, segmentIndex, true);
            }
        }
    }

    public void showSegmentOnMap(final int pos) {
        // Uses pos directly and does not change segmentIndex. Outside the type-18 navigation case
        // it always focuses through focusCarSegment, whatever the plan type.
        if (routePlanType == 18
                && !CarRouteState.getInstance().isComeinWithRouteCars()) {
            BNMapController.getInstance().setRouteDetailIndex(pos);
        } else {
            RouteMapController.getInstance().focusCarSegment(pos);
        }
    }

    public void clearMapOverlays() {
        RouteMapController.getInstance().resetRouteOverlays();
        RouteMapController.getInstance().hideTapOverlay();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Message payloads are ignored. Any other payload is cast to Integer as the result type,
        // so a payload of another type throws ClassCastException.
        if (data instanceof Message) {
            return;
        }

        Integer msgId = (Integer) data;
        Object result = SearchResolver.getInstance().querySearchResult(msgId, 0);
        handleSearchResult((String) result, msgId);
    }

    private void handleSearchResult(String jsonString, int resultType) {
        boolean ret = false;

        // Nothing is posted unless the manager accepts the result.
        ret = RouteSearchManager.getInstance().
                handleSearchResult(jsonString, resultType, true, new CommonSearchParam());

        if (ret) {
            switch (resultType) {
                case 9:
                    if (!isPageFromSearch) {
                        if (routeSearchParam == null) {
                            routeSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                        }

                        // Rows are rebuilt from the walk utility, wrapped as the only inner list,
                        // stored in the manager and read back through setSegmentInfo. This way the
                        // controller and the manager hold the same list, and the view restarts at
                        // segment 0.
                        segmentIndex = 0;

                        if (!setTitle(RouteSearchManager.getInstance().getTitleList())) {
                            LogUtil2.e("RouteResultDetailSegmentMapController setTitle failed");
                        }

                        ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

                        WalkRouteUtil.buildRouteItems(mListItem);

                        ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();

                        listItem.add(mListItem);

                        RouteSearchManager.getInstance().setSegmentInfoList(listItem);

                        if (!setSegmentInfo(RouteSearchManager.getInstance()
                                .getSegmentInfoList())) {
                            LogUtil2.e("RouteResultDetailSegmentMapController setSegmentInfo failed");
                        }

                        RouteMapController.getInstance().showWalkSegment(segmentIndex, segmentItems.size());
                        updateSegmentInfo(segmentIndex);

                        // The event carries the result type in obj so subscribers can tell the
                        // walk refresh from the bike and car ones.
                        eventMessage.what = 1013;
                        eventMessage.obj = 9;
                        EventBus.getDefault().post(eventMessage);
                    }

                    break;

                case 25:
                    if (!isPageFromSearch) {
                        if (routeSearchParam == null) {
                            routeSearchParam = RouteSearchController.getInstance().getRouteSearchParam();
                        }

                        segmentIndex = 0;

                        if (!setTitle(RouteSearchManager.getInstance().getTitleList())) {
                            LogUtil2.e("RouteResultDetailSegmentMapController setTitle failed");
                        }

                        ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();

                        BikeRouteUtils.buildRouteItems(mListItem);

                        ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();

                        listItem.add(mListItem);

                        RouteSearchManager.getInstance().setSegmentInfoList(listItem);

                        if (!setSegmentInfo(RouteSearchManager.getInstance()
                                .getSegmentInfoList())) {
                            LogUtil2.e("RouteResultDetailSegmentMapController setSegmentInfo failed");
                        }

                        RouteMapController.getInstance().showBikeSegment(segmentIndex, segmentItems.size());
                        updateSegmentInfo(segmentIndex);

                        eventMessage.what = 1013;
                        eventMessage.obj = 25;
                        EventBus.getDefault().post(eventMessage);
                    }

                    break;

                // Posts only when a car result exists; nothing else is rebuilt here.
                case 18:
                    if (CarRouteUtil.getCarResult() != null) {
                        eventMessage.what = 1013;
                        eventMessage.obj = 18;
                        EventBus.getDefault().post(eventMessage);
                    }
                    break;

                case 28:
                    // Posts what=1014 without setting obj, so obj still holds whatever the reused
                    // message last carried.
                    if (CarRouteUtil.hasRoute(CarRouteUtil.getCarResult())) {
                        eventMessage.what = 1014;
                        EventBus.getDefault().post(eventMessage);
                    }
                    break;

                default:
                    // Any other accepted type posts what=0. The error number is passed in but not
                    // placed in the message.
                    handleSearchError(RouteSearchManager.getInstance().errorCode);
                    break;
            }
        }
    }

    private void handleSearchError(int errorNo) {
        eventMessage.what = 0;
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * regSearchModel
     */
    public void registerSearchModel() {
        // While registered, SearchResolver can deliver results to this controller.
        SearchResolver.getInstance().regSearchModel(this);
    }

    /**
     * unRegSearchModel
     */
    public void unregisterSearchModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
        // Unregistering also clears the manager's susvrResponse and addrListResult.
        RouteSearchManager.getInstance().susvrResponse = null;
        RouteSearchManager.getInstance().addrListResult = null;
    }

    /**
     * For type 18 the car tap listener is cleared only when the page was entered with route cars.
     * Walk clears the foot through-node listener and bike clears the bike plan listener; other
     * types clear nothing.
     */
    public void clearTapListeners() {
        if (routePlanType == 18) {
            if (CarRouteState.getInstance().isComeinWithRouteCars()) {
                CarRouteUtil.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
            }
        } else if (routePlanType == 9) {
            FootThroughNodeUtil.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        } else if (routePlanType == 25) {
            BikePlanRouteUtil.setOnTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        }
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * RouteMessage created in the constructor. One message object is reused for every post.
     */
    private RouteMessage eventMessage = null;
    /**
     * Set by dispatchRouteAction: false for types 10 and 19, true for type 18.
     */
    public boolean isRouteDetailActive = false;
}
