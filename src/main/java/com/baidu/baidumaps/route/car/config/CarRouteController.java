/*
 * Drives the car-route result screen: it keeps one static search parameter in step with
 * RouteSearchController, starts searches through RouteSearchManager and turns each returned result
 * type into a RouteMessage posted on EventBus. Map work (route focus, tap labels, POI markers,
 * camera) is delegated to RouteMapController and the navigation map proxies. A two-stage timer
 * chain (startDrivingMode, then startLocationWatch, then onLocationTimeout, then
 * entryDrivingModeIfReady, retried from onLocationChange) starts light navigation on its own once
 * the car has left the start point fast enough. Every post reuses the single mEvent object, and
 * sRouteSearchParam and sRouteManager are static, so all instances share them. Sharing, favourites
 * and through-node edits read and change that shared parameter.
 */
package com.baidu.baidumaps.route.car.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.card.CarResultCard;
import com.baidu.baidumaps.route.car.result.CarRouteParam;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.FavRouteManager;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.widget.RouteCarNearbySearchPopup;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.widget.RouteStartEndInput;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * This class contains route specific ui interfaces involving map controller
 * for the car routing module. For example, onRouteTap().
 * </p>
 *
 */

public class CarRouteController extends RouteDetailBaseController implements
        LocationChangeListener {
    private static final String TAG = CarRouteController.class.getSimpleName();

    /**
     * Driving-mode configuration, read once from DrivingModeManager by the first initFields call
     * and shared by all instances. Its enabled, foregroundTime, idleTime, distance, speed,
     * autoDrivingMode and supportCities values decide whether and when light navigation is entered
     * automatically.
     */
    public static DrivingModeManager.DrivingModeConfig sRouteManager = null;

    /**
     * Shared by every instance because it is static. The constructor or parseBundle creates it,
     * most searches first copy RouteSearchController's parameter into it, and addThroughNode and
     * removeThroughNode edit its through-node list in place.
     */
    private static CarRouteParam sRouteSearchParam = null;

    /**
     * Passed by refreshRoute to refreshRouteResult. startRouteSearch clears it, so a later
     * refreshRoute keeps a car result that is already present instead of reloading it from the
     * planner.
     */
    public boolean mNeedRefresh = true;

    /**
     * Set by the light-timer task and cleared whenever driving mode starts, stops or the light
     * timer cannot be scheduled. Together with mLocationStatic it gates both
     * entryDrivingModeIfReady and onLocationChange.
     */
    public boolean mEntryReady = false;

    /**
     * Becomes true when the start timer fires. It is cleared only in startLocationWatch's outer
     * else branch, so a failed inner check leaves the old value.
     */
    public boolean mLocationStatic = false;

    /**
     * First-stage timer, armed by startLocationWatch with a delay of foregroundTime seconds. A
     * cancelled Timer can't take new tasks, so each arming creates a new Timer.
     */
    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Second-stage timer, armed by onLocationTimeout with a delay of idleTime seconds. When it
     * fires, mEntryReady is set and entry is attempted.
     */
    private Timer mLightTimer;

    private TimerTask mLightTimerTask;

    /**
     * Starts true. startDrivingMode replaces it with the result of startDrivingCar, and
     * stopDrivingMode cancels the timers only while it is true.
     */
    public boolean mDrivingModeEnabled = true;

    /**
     * Reverse-geocode marker that addLabelOverlay appends after the popup label, so both are shown
     * in one tap overlay.
     */
    private OverlayItem mOverlayItem;

    /**
     * One message object reused for every EventBus post in this class, with what, obj and bundle
     * overwritten each time. A post that sets only what (codes 1014, 1025, 1034, 1048, 1049) still
     * carries the obj left by an earlier post.
     */
    private RouteMessage mEvent = null;

    /**
     * Route index last chosen through setCarFocus. autoSelectRoute reads it, while startNavi and
     * shareRoute read the focus stored in RouteSearchManager instead.
     */
    private int mCarFocusIndex = 0;

    public int getCarFocus() {
        return mCarFocusIndex;
    }

    /**
     * Applies a focus change to the navigation engine, the search manager and the map. It also
     * builds up mRouteSelectState, which starts at 1: focusing route 1 adds 2 when the state is 1
     * or 5, and focusing route 2 adds 4 when it is 1 or 3. So 1 then 2 gives 1→3→7, 2 then 1 gives
     * 1→5→7, and repeating an index or focusing 0 adds nothing. startNavi hands the result to
     * selectRouteToNavi.
     */
    public void setCarFocus(int focus) {
        if (focus == 1) {
            if (mRouteSelectState == 1
                    || mRouteSelectState == 5)
                mRouteSelectState += 2;
        }
        if (focus == 2) {
            if (mRouteSelectState == 1
                    || mRouteSelectState == 3)
                mRouteSelectState += 4;
        }
        mCarFocusIndex = focus;
        // The search manager keeps its own copy of the focus, which startNavi, getRouteItems,
        // shareRoute and favoriteRoute read, so both copies must be set together.
        RouteSearchManager.getInstance().setCarFocus(focus);
        // Selects the route id at the new index in the navigation engine. autoSelectRoute makes
        // the same call with true as the second argument.
        BaiduNaviManager.getInstance().selectRoute(
                CarRouteUtil.getRouteIdAt(CarRouteUtil.getCars(), focus), false);
        // With resetOnClear set the whole route set is animated into view. Otherwise the
        // route-detail index is reset unless showServiceCard is set, and that flag is then cleared
        // so it suppresses only one reset.
        if (CarRouteState.getInstance().resetOnClear) {
            BNMapController.getInstance().allViewSerialAnimation();
        } else {
            if (!CarRouteState.getInstance().showServiceCard) {
                BNMapController.getInstance().resetRouteDetailIndex();
            }
            CarRouteState.getInstance().showServiceCard = false;
        }
    }

    /**
     * Read only by dispatchResultType for result type 9. When true, the last vehicle type is saved
     * as 1 instead of 2 and the flag is cleared, so it affects just one result.
     */
    public boolean mSkipFocusReset = false;

    /**
     * Entry type of the last car route search, reported when light navigation starts. Set by
     * startRouteSearch.
     */
    public static Integer sRoutePlanType = 0;

    /** Set when a step row of the route list was tapped, before the segment detail opens. */
    public boolean listItemClicked = false;

    /** Set when the route is too short to drive, so the next view reset starts over. */
    public boolean shouldReset = false;

    /**
     * Step row to scroll the route list to once it is rebuilt; -1 when none is pending.
     */
    private int selectedStepIndex = -1;

    public int getSelectedStepIndex() {
        return selectedStepIndex;
    }

    public void setSelectedStepIndex(int index) {
        selectedStepIndex = index;
    }

    /**
     * Removes the popup label and the regeo marker (the tap overlay) from the route map.
     */
    public void clearRouteOverlay() {
        hideTapOverlay();
    }

    /**
     * Drops the POI search markers, so only the routes stay on the map.
     */
    public void resetRouteView() {
        clearPoiOverlay();
    }

    /**
     * Reloads the navigation planner's current car routes into the search manager. With
     * mNeedRefresh false, an existing car result is kept.
     */
    public void refreshRoute() {
        refreshRouteResult(1, mNeedRefresh);
    }

    /**
     * Returns the shared static object itself, so any change a caller makes is seen by every
     * instance and by the next search.
     */
    public CarRouteParam getRouteSearchParam2() {
        return sRouteSearchParam;
    }

    /**
     * 搜索Car路线
     */
    public int startRouteSearch(HashMap<String, Object> extras, int caller) {
        // Cancels any pending automatic light-navigation timers before a new route search replaces
        // the current cars.
        stopDrivingMode();
        mNeedRefresh = false;
        sRoutePlanType = caller;
        // The controller's parameter is copied in first. extras is replaced only when non-null, so
        // a null argument keeps the previous search's extras.
        sRouteSearchParam.copy(RouteSearchController.getInstance()
                .getRouteSearchParam());
        if (extras != null)
            sRouteSearchParam.extras = extras;
        // The caller's value, also stored in sRoutePlanType, goes to searchCarRoute, whose return
        // value is passed back unchanged.
        return RouteSearchManager.getInstance().searchCarRoute(
                sRouteSearchParam, caller);
    }

    public boolean searchKeyword(String content) {
        return RouteSearchManager.getInstance().searchByKeyword(content);
    }

    /**
     * Uses the RouteSearchManager from the route.search package, not the route.result one imported
     * at the top; the two classes share a name.
     */
    public void searchPoiDetail(String nodeKeyword, Bundle curMapCenter,
                                SearchResponse searchRespone) {

        com.baidu.baidumaps.route.search.RouteSearchManager
                .getInstance()
                .requestPoiDetail(
                        new PoiDetailSearchWrapper(nodeKeyword, curMapCenter),
                        searchRespone);
    }

    /**
     * A null bundle changes nothing. Otherwise the search flag is cleared, the shared parameter is
     * created if needed and refreshed from the controller, and "from" is stored or reset to null
     * so no stale value stays. getWalkBundle and getBikeBundle forward it.
     */
    public void parseBundle(Bundle bundle) {
        if (bundle != null) {
            RouteSearchManager.getInstance().setSearchFlag(false);
            if (sRouteSearchParam == null)
                sRouteSearchParam = new CarRouteParam();
            sRouteSearchParam.copy(RouteSearchController.getInstance()
                    .getRouteSearchParam());
            if (bundle.containsKey("from")) {
                setFromParam(bundle.getString("from"));
            } else {
                setFromParam(null);
            }
        }
    }

    /**
     * initFields runs first, so the shared static parameter and driving config exist before any
     * method runs. Each instance then gets its own RouteEndpoint.
     */
    public CarRouteController() {
        initFields();
        mRouteNodeModel = new RouteEndpoint();
    }

    /**
     * initialize fields
     */
    private void initFields() {
        if (sRouteSearchParam == null)
            sRouteSearchParam = new CarRouteParam();
        // Because the config is static, it is read only on the first construction; later instances
        // reuse it.
        if (sRouteManager == null)
            sRouteManager = DrivingModeManager.getInstance().getConfig();
        // Each instance gets its own message object, but all posts from one instance share it.
        mEvent = new RouteMessage();
        // Reset here and set again by handleSearchResultString when a result updates the tab.
        CarRouteState.getInstance().showSearchTip = false;
    }

    public List<Cars.Content.Steps> getSteps(
            ArrayList<HashMap<String, Object>> data, int position) {
        return CarRouteUtil.buildSteps(data, position);
    }

    /**
     * Registers with the route.search SearchResultManager; removeRouteObserver undoes this.
     */
    public void addRouteObserver(Observer observer) {
        com.baidu.baidumaps.route.search.SearchResultManager.getInstance()
                .registerObserver(observer);
    }

    /**
     * Besides unregistering, drops the search manager's susvrResponse and addrListResult.
     * addRouteObserver doesn't restore them.
     */
    public void removeRouteObserver(Observer observer) {
        com.baidu.baidumaps.route.search.SearchResultManager.getInstance()
                .unregisterObserver(observer);
        RouteSearchManager.getInstance().susvrResponse = null;
        RouteSearchManager.getInstance().addrListResult = null;
    }

    /**
     * Endpoint whose name isRouteNodeAvailable looks for among the tap-overlay titles.
     */
    private RouteEndpoint mRouteNodeModel;

    public RouteEndpoint getRouteNodeModel() {
        return mRouteNodeModel;
    }

    /**
     * Routes a finished search by type. Type 1 shows POI results or a toast, type 6 opens a POI
     * detail from the result cache, and type 19 is dispatched without a result string. Every other
     * type reads its key from SearchResolver slot 0 and goes through handleSearchResultString.
     * Only that last path and type 19 can return false; types 1 and 6 always return true.
     */
    public boolean handleSearchResult(Integer type, boolean updateTab) {
        boolean result = true;
        if (1 == type) {
            MProgressDialog.dismiss();
            PoiResult poiResult = RouteSearchManager.getInstance().getPoiResult();
            // A null result and an empty one are both treated as "no results": the toast text
            // means that nothing was found, and old POI markers are removed.
            if (poiResult == null || poiResult.getContentsCount() == 0) {
                MToast.show(AppContextHolder.getContext(), "未搜索到结果");
                clearPoiOverlay();
            } else {
                mEvent.what = 1034;
                EventBus.getDefault().post(mEvent);
            }
        } else if (6 == type) {
            MProgressDialog.dismiss();
            String key = (String) SearchResolver.getInstance()
                    .querySearchResult(6, 0);
            // The resolver slot holds a cache key, and the Inf message lives in ResultCache. On a
            // cache miss nothing is shown.
            ResultCache.Item item = ResultCache.getInstance().get(key);
            if (item != null) {
                Inf poiLabelBriefInfo = (Inf) item.messageLite;
                showPoiDetail(poiLabelBriefInfo);
            }
        } else if (19 != type) {
            String key = (String) SearchResolver.getInstance()
                    .querySearchResult(type, 0);
            result = handleSearchResultString(key, type, updateTab);
        } else {
            result = handleResultWithoutSearch(type);
        }
        return result;
    }

    /**
     * First tries to hand the POI to the POI component, keyed by the Ext srcName. On success the
     * tap overlay is hidden and nothing is posted. Otherwise, including when inf has no Ext or an
     * empty srcName, a bundle holding the serialized Inf is posted as message 1033.
     */
    public void showPoiDetail(Inf inf) {
        if (inf != null && inf.getContent() != null
                && inf.getContent().hasExt()) {
            String placeKey = null;
            Inf.Content.Ext ext = inf.getContent().getExt();
            placeKey = ext.getSrcName();
            if (!TextUtils.isEmpty(placeKey)) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("from", "fromRoute");
                boolean success = PoiComponentDispatcher.getInstance().dispatchInf(placeKey, inf, paramMap);
                if (success) {
                    hideTapOverlay();
                    return;
                }
            }
        }
        // Fallback path: the raw protobuf bytes travel in the bundle under "pb_data" with
        // search_type 6.
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("frompb", true);
        bundle.putInt("search_type", 6);
        bundle.putByteArray("pb_data", inf.toByteArray());
        // Name, uid and address are added only when the Ext part is present, so a receiver may
        // find only the flags and the bytes.
        if (inf.getContent() != null && inf.getContent().hasExt()) {
            Inf.Content.Ext ext = inf.getContent().getExt();
            if (ext != null) {
                bundle.putString("poi_name", ext.getDetailInfo().getName());
                bundle.putString("uid", inf.getContent().getUid());
                bundle.putString("poi_addr", ext.getDetailInfo()
                        .getPoiAddress());
            }
        }
        mEvent.what = 1033;
        mEvent.setBundle(bundle);
        EventBus.getDefault().post(mEvent);
    }

    /**
     * Dispatches without parsing a result string. The progress dialog stays up only for type 13.
     */
    private boolean handleResultWithoutSearch(int type) {
        if (type != 13)
            MProgressDialog.dismiss();
        return dispatchResultType(type);
    }

    /**
     * The steps run in a set order. The manager parses the result with the controller's current
     * parameter, that same object is written back to the controller (with notification only when
     * updateTab is set), then it is copied into the shared parameter and the cached data for the
     * type is loaded. A failed parse returns false before dispatch, so no message is posted for
     * it.
     */
    private boolean handleSearchResultString(String result, int type,
                                             boolean updateTab) {
        if (type != 7)
            MProgressDialog.dismiss();
        CommonSearchParam sPrm = RouteSearchController.getInstance()
                .getRouteSearchParam();
        // Passing the controller's own parameter object lets changes the manager makes to it flow
        // into the set and copy calls that follow.
        boolean ret = RouteSearchManager.getInstance().handleSearchResult(
                result, type, true, sPrm);
        if (updateTab) {
            CarRouteState.getInstance().showSearchTip = true;
            RouteSearchController.getInstance().setRouteSearchParam(sPrm);
        } else
            RouteSearchController.getInstance()
                    .setRouteSearchParamWithoutNotify(sPrm);
        sRouteSearchParam.copy(sPrm);
        com.baidu.baidumaps.route.search.ResultDataCache.getInstance()
                .loadResult(type);

        if (!ret)
            return false;
        return dispatchResultType(type);
    }

    /**
     * Always passes needRefresh false, so for type 1 with a car result already present this does
     * nothing.
     */
    public static void refreshCarsDataType(int type) {
        refreshRouteResult(type, false);
    }

    /**
     * Pulls the planner's protobuf for the given entry type, parses it into Cars and registers it
     * in SearchResolver under type 18. It then runs it through the same handling as a server
     * result, without posting any message. For example, type 1 with needRefresh false and an
     * existing car result returns at once, while type 1 with needRefresh true always reloads.
     */
    static public void refreshRouteResult(int type, boolean needRefresh) {
        if (type == 1 && !needRefresh
                && CarRouteUtil.hasCarResult()) {
            return;
        }
        final int entry = type;
        final byte[] data = BNRoutePlaner.getInstance()
                .getRoutePlanResultMapProtoBuf(entry);
        // A null parse result, such as missing or unreadable planner data, leaves every cache and
        // parameter unchanged.
        final Cars newCar = CarRouteUtil.parseCars(data);
        if (newCar != null) {
            final int type1 = 18;
            // Called for its caching side effect; its return value isn't used here.
            RouteSearchUtils2.cacheMessageAndGetName(newCar, null);
            // Slot 0 must hold the class name string before the query on the next lines, because
            // that string is what handleSearchResult receives; slot 1 holds the message itself.
            SearchResolver.getInstance().insertSearchResultByType(type1,
                    newCar.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(type1,
                    newCar, 1);

            CommonSearchParam sPrm = RouteSearchController.getInstance()
                    .getRouteSearchParam();
            RouteSearchManager.getInstance().handleSearchResult(
                    (String) SearchResolver.getInstance()
                            .querySearchResult(type1, 0), type1, true, sPrm);
            // As in handleSearchResultString, the parameter the manager saw is copied into the
            // shared one and written back to the controller without notifying listeners.
            sRouteSearchParam.copy(sPrm);
            RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(sPrm);
            com.baidu.baidumaps.route.search.ResultDataCache.getInstance()
                    .loadResult(type1);
        }
    }

    /**
     * Builds the route request as a field-by-field conversion of the shared parameters. A
     * through-node list is created only when there is at least one node, and the extras are
     * carried as sugLog.
     */
    private static RouteSearchParam buildRouteSearchParam() {
        RouteSearchParam param = new RouteSearchParam();

        // These are plain field assignments, so reference fields such as pt end up shared by the
        // shared parameter and the request rather than duplicated.
        param.mStartNode.sugInfo = sRouteSearchParam.mStartNode.sugInfo;
        param.mStartNode.keyword = sRouteSearchParam.mStartNode.keyword;
        param.mStartNode.type = sRouteSearchParam.mStartNode.type;
        param.mStartNode.uid = sRouteSearchParam.mStartNode.uid;
        param.mStartNode.pt = sRouteSearchParam.mStartNode.pt;
        param.mStartNode.mFrom = sRouteSearchParam.mStartNode.mFrom;
        param.mStartNode.rgcName = sRouteSearchParam.mStartNode.rgcName;
        param.mStartNode.bWanda = sRouteSearchParam.mStartNode.bWanda;
        param.mStartNode.treasureIconUrl = sRouteSearchParam.mStartNode.treasureIconUrl;
        param.mStartNode.cityID = sRouteSearchParam.mStartNode.cityID;

        param.mEndNode.sugInfo = sRouteSearchParam.mEndNode.sugInfo;
        param.mEndNode.keyword = sRouteSearchParam.mEndNode.keyword;
        param.mEndNode.type = sRouteSearchParam.mEndNode.type;
        param.mEndNode.uid = sRouteSearchParam.mEndNode.uid;
        param.mEndNode.pt = sRouteSearchParam.mEndNode.pt;
        param.mEndNode.mFrom = sRouteSearchParam.mEndNode.mFrom;
        param.mEndNode.rgcName = sRouteSearchParam.mEndNode.rgcName;
        param.mEndNode.bWanda = sRouteSearchParam.mEndNode.bWanda;
        param.mEndNode.treasureIconUrl = sRouteSearchParam.mEndNode.treasureIconUrl;
        param.mEndNode.cityID = sRouteSearchParam.mEndNode.cityID;

        if (sRouteSearchParam.mThroughNodes != null
                && sRouteSearchParam.mThroughNodes.size() > 0) {
            param.mThroughNodes = new ArrayList<RouteSearchNode>();
            for (int i = 0; i < sRouteSearchParam.mThroughNodes.size(); i++) {
                CommonSearchNode cn = sRouteSearchParam.mThroughNodes.get(i);
                RouteSearchNode rn = new RouteSearchNode();
                rn.sugInfo = cn.sugInfo;
                rn.keyword = cn.keyword;
                rn.type = cn.type;
                rn.uid = cn.uid;
                rn.pt = cn.pt;
                rn.mFrom = cn.mFrom;
                rn.rgcName = cn.rgcName;
                rn.bWanda = cn.bWanda;
                rn.treasureIconUrl = cn.treasureIconUrl;
                rn.cityID = cn.cityID;
                param.mThroughNodes.add(rn);
            }
        }
        param.mSuggestionType = sRouteSearchParam.mSuggestionType;
        param.mCurrentCityId = sRouteSearchParam.mCurrentCityId;
        param.mCurrentCityName = sRouteSearchParam.mCurrentCityName;
        param.mMapBound = sRouteSearchParam.mMapBound;
        param.mMapLevel = sRouteSearchParam.mMapLevel;
        param.sugLog = sRouteSearchParam.extras;

        return param;
    }

    // posts the route message that belongs to the given search result type
    private boolean dispatchResultType(int type) {
        boolean result = true;
        // The result stays true except for type 3, which returns showSearchResult's value. A type
        // with no case posts nothing and still returns true. Types 9, 18, 19 and 25 also save a
        // last vehicle type (2 or 1, then 0, 1 and 3) when RouteSettings has an instance. Type 29
        // posts the same code and obj as 18 but saves no vehicle type.
        switch (type) {
            case 3:
                result = RouteSearchUtils2.showSearchResult(TaskManagerFactory
                        .getTaskManager().getContainerActivity());
                break;
            case 7:
                mEvent.what = 1006;
                mEvent.obj = 7;
                EventBus.getDefault().post(mEvent);
                break;
            case 9:
                if (RouteSettings.getInstance() != null) {
                    if (mSkipFocusReset == true) {
                        RouteSettings.getInstance().setLastVehicleType(1);
                        mSkipFocusReset = false;
                    } else
                        RouteSettings.getInstance().setLastVehicleType(2);
                }
                mEvent.what = 1044;
                mEvent.obj = 9;
                EventBus.getDefault().post(mEvent);
                break;
            case 11:
                mEvent.what = 1049;
                EventBus.getDefault().post(mEvent);
                break;
            case 18:
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(0);
                }
                mEvent.what = 1013;
                mEvent.obj = 18;
                EventBus.getDefault().post(mEvent);
                break;
            case 19:
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(1);
                }
                mEvent.what = 1025;
                EventBus.getDefault().post(mEvent);
                break;
            case 22:
                mEvent.what = 1030;
                mEvent.obj = 22;
                EventBus.getDefault().post(mEvent);
                break;
            case 25:
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(3);
                }
                mEvent.what = 1045;
                mEvent.obj = 25;
                EventBus.getDefault().post(mEvent);
                break;
            case 28:
                mEvent.what = 1014;
                EventBus.getDefault().post(mEvent);
                LogUtil2.info(TAG, "RouteCondition Msg");
                break;
            case 29:
                mEvent.what = 1013;
                mEvent.obj = 18;
                EventBus.getDefault().post(mEvent);
                break;
            case 30:
                LogUtil2.error("DrivingMode", "Route New Refresh! ");
                mEvent.what = 1047;
                mEvent.obj = 18;
                EventBus.getDefault().post(mEvent);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Passes 18 as the result type, the same type refreshRouteResult registers car results under.
     */
    public void showRouteOverview(int index, boolean showRouteInfo) {
        RouteMapController.getInstance().showCarRouteAt(index, 18, showRouteInfo);
    }

    /**
     * Despite the name, only the top padding of the route map is set; setBottomHeight sets the
     * bottom.
     */
    public void setTopBottomHeight(int topBottomHeight) {
        RouteMapController.getInstance().setTopPadding(topBottomHeight);
    }

    public void setBottomHeight(int bottomHeight) {
        RouteMapController.getInstance().setBottomPadding(bottomHeight);
    }

    /**
     * Changes only the map selection; mCarFocusIndex, the search manager's focus and the
     * navigation engine are not updated, unlike setCarFocus.
     */
    public void focusRouteItem(int index) {
        RouteMapController.getInstance().selectCarRoute(index);
    }

    /**
     * Clears the old tap label first, then reinstalls the through-node tap listener and redraws
     * any POI results, so labels from the previous tap are gone before the new overlays appear.
     */
    public void onRouteTap(BaiduMapItemizedOverlay.OnTapListener listener) {
        hideTapOverlay();
        showThroughOverlays(listener);
        updateSearchResults();
    }

    public void updateSearchResults() {
        PoiResult poiResult = RouteSearchManager.getInstance().getPoiResult();
        // Nothing is drawn for a missing or empty POI result; markers already on the map stay.
        if (poiResult != null && poiResult.getContentsCount() != 0) {
            RouteMapController.getInstance().showPoiResult(poiResult);
        }
    }

    public void hideTapOverlay() {
        RouteMapController.getInstance().hideTapOverlay();
    }

    public void clearPoiOverlay() {
        RouteMapController.getInstance().clearPoi();
    }

    /**
     * Answers with RouteMapController's POI-showing state.
     */
    public boolean isRouteShown() {
        return RouteMapController.getInstance().isPoiShowing();
    }

    public void showRouteDetail() {
        RouteMapController.getInstance().clearCarPending();
    }

    /**
     * Route overlays are rebuilt only when the screen was entered with routes from navigation;
     * otherwise nothing happens.
     */
    public void refreshTraffic() {
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            RouteMapController.getInstance().resetRouteOverlays();
        }
    }

    /**
     * Start timer to verify start location status.
     */
    public void startLocationWatch() {
        // All three must hold: cars exist, the driving config is enabled and the search manager is
        // enabled. If any fails, mLocationStatic is cleared.
        if (CarRouteUtil.getCars() != null && sRouteManager.enabled
                && RouteSearchManager.getInstance().enabled) {
            String name = CarRouteUtil.getStartName(CarRouteUtil.getCars());
            // The watch arms only when the route starts at the "我的位置" (my location) node, driving
            // mode isn't idle and a location fix is ready. If this check fails, mLocationStatic
            // keeps its old value.
            if (name != null && "我的位置".equals(name)
                    && !CarRouteUtil.isDrivingModeIdle() && CarRouteUtil.isLocationReady()) {
                // From here on, onLocationChange retries entry on every location update until
                // stopDrivingMode or a successful entry removes the listener.
                LocationManager.getInstance()
                        .addLocationChangeLister(this);
                // The pending task and its Timer are cancelled here; each call creates a fresh
                // Timer for the new task.
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mLocationStatic = true;
                        onLocationTimeout();
                    }
                };
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                // The delay is foregroundTime seconds turned into milliseconds; for example, 30
                // gives 30000 ms before mLocationStatic is set.
                mTimer.schedule(mTimerTask, sRouteManager.foregroundTime * 1000);
            }
        } else {
            mLocationStatic = false;
        }
    }

    /**
     * Called from the start timer's thread right after mLocationStatic is set, and does nothing
     * while it is false. It arms a second timer of idleTime seconds, after which entry is allowed
     * and attempted once. If scheduling throws, mEntryReady is cleared so no entry happens until
     * the chain is armed again.
     */
    public void onLocationTimeout() {
        if (mLocationStatic) {
            if (mLightTimerTask != null) {
                mLightTimerTask.cancel();
                mLightTimerTask = null;
            }

            mLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil2.error("DrivingMode", "10s ok, entryLightNavi");
                    mEntryReady = true;
                    // If the distance or speed checks fail at this moment, mEntryReady stays true
                    // and later location updates retry through onLocationChange.
                    entryDrivingModeIfReady();
                }
            };
            if (mLightTimer != null) {
                mLightTimer.cancel();
            }
            mLightTimer = new Timer();
            try {
                // idleTime seconds in milliseconds; for example, 10 gives 10000 ms.
                mLightTimer.schedule(mLightTimerTask, sRouteManager.idleTime * 1000);
            } catch (Exception e1) {
                mEntryReady = false;
                LogUtil2.error("schedule exception!");
            }
        }
    }

    /**
     * Set by startNavi; nothing in this class clears it.
     */
    public boolean mNaviStarted = false;

    /**
     * Synchronized so the light-timer thread and onLocationChange cannot run the check at the same
     * time. Entry needs cars, mLocationStatic, mEntryReady and an enabled search manager. The car
     * must also be farther from the route start than the configured distance and moving faster
     * than the configured speed: with distance 100 and speed 3 configured, a reading of 200 and 5
     * enters, but 200 and 2 does not.
     */
    private synchronized void entryDrivingModeIfReady() {
        if (CarRouteUtil.getCars() == null)
            return;
        final Point startPt = CarRouteUtil.getStartPoint(CarRouteUtil
                .getCars());
        double distance = CarRouteUtil.distanceFrom(startPt);
        LocationManager.LocData mLocationData = LocationManager.getInstance()
                .getCurLocation(null);
        if (mLocationStatic
                && mEntryReady
                && RouteSearchManager.getInstance().enabled
                && distance > sRouteManager.distance
                && mLocationData.speed > sRouteManager.speed) {
            // mEntryReady is cleared and the listener removed before navigation starts, so further
            // location updates cannot start it a second time.
            mEntryReady = false;
            BaiduNaviManager.getInstance().stopDrivingCar();
            LocationManager.getInstance().removeLocationChangeLister(this);
            mEvent.what = 1048;
            EventBus.getDefault().post(mEvent);
            // startNavi is posted to the main looper because this method may be running on a timer
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil2.error("DrivingMode", "entry Driving Mode --------");
                    ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.lightNaviAutoStart");
                    startNavi(16);
                }
            });
        }
    }

    /**
     * Cancels and purges the start timer but keeps the cancelled Timer object. startLocationWatch
     * always creates a new Timer, since a cancelled one rejects new tasks.
     */
    public void cancelStartTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Also clears mEntryReady, so a light task that has already fired cannot let a later location
     * update start navigation.
     */
    public void cancelLightTimer() {
        mEntryReady = false;
        if (mLightTimer != null) {
            mLightTimer.cancel();
            mLightTimer.purge();
        }
        if (mLightTimerTask != null) {
            mLightTimerTask.cancel();
            mLightTimerTask = null;
        }
    }

    /**
     * Timers and the engine's driving mode are stopped only while mDrivingModeEnabled is set, but
     * the location listener is removed in every case.
     */
    public void stopDrivingMode() {
        if (mDrivingModeEnabled) {
            BaiduNaviManager.getInstance().stopDrivingCar();
            mEntryReady = false;
            cancelStartTimer();
            cancelLightTimer();
        }
        LocationManager.getInstance().removeLocationChangeLister(this);
    }

    /**
     * Removes the node at the index only when the index is in range and that entry is non-null;
     * otherwise the list is left as it is. In both cases the input field's through note and the
     * controller's through node (slot 2) are cleared. A null shared parameter skips everything.
     */
    public void removeThroughNode(int through) {
        if (sRouteSearchParam != null) {
            if (sRouteSearchParam.mThroughNodes != null) {
                int cnt = sRouteSearchParam.mThroughNodes.size();
                if (sRouteSearchParam.mThroughNodes.size() > through && sRouteSearchParam.mThroughNodes.get(through) != null) {
                    sRouteSearchParam.mThroughNodes.remove(through);
                } else {
                    through = through - cnt;
                }
            }
            RouteStartEndInput.setThroughNote(null);
            RouteSearchController.getInstance().setRouteNode(null, 2);
        }
    }

    /**
     * Keeps at most one through node: an existing list is emptied before the new node is added. A
     * second, separate node with the same values goes to the controller's slot 2, so the two lists
     * never hold the same object.
     */
    public void addThroughNode(Point pt, String key, String uid) {
        CommonSearchNode node = new CommonSearchNode();
        node.type = 1;
        node.pt = pt;
        node.keyword = key;
        node.uid = uid;
        if (sRouteSearchParam.mThroughNodes == null) {
            sRouteSearchParam.mThroughNodes = new ArrayList<CommonSearchNode>();
        } else if (sRouteSearchParam.mThroughNodes.size() >= 1) {
            sRouteSearchParam.mThroughNodes.clear();
        }
        sRouteSearchParam.mThroughNodes.add(node);

        CommonSearchNode cnode = new CommonSearchNode();
        cnode.type = 1;
        cnode.pt = pt;
        cnode.keyword = key;
        cnode.uid = uid;
        RouteSearchController.getInstance().setRouteNode(cnode, 2);
    }

    /**
     * Starts at construction time, so isUpdateExpired is false for the first five seconds of an
     * instance.
     */
    private long mLastUpdateTime = System.currentTimeMillis();

    /**
     * Measured against markUpdateTime: 5000 ms after a mark gives false and 5001 ms gives true.
     */
    public boolean isUpdateExpired() {
        long now = System.currentTimeMillis();
        return now - mLastUpdateTime > 5000;
    }

    public void markUpdateTime() {
        mLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Returns null when no walk plan exists, so callers must check. Otherwise it holds result type
     * 9 and the stored "from" value when one is set.
     */
    public Bundle getWalkBundle() {
        final WalkPlan plan = WalkRouteUtil.getWalkPlan();
        Bundle args = null;
        if (plan != null) {
            args = new Bundle();
            args.putInt("result_type", 9);
            if (getFromParam() != null) {
                args.putString("from", getFromParam());
            }
        }
        return args;
    }

    /**
     * Same as getWalkBundle but with result type 25; the bike plan is also read as a WalkPlan.
     */
    public Bundle getBikeBundle() {
        final WalkPlan plan = BikeRouteUtils.getBikePlan();
        Bundle args = null;
        if (plan != null) {
            args = new Bundle();
            args.putInt("result_type", 25);
            if (getFromParam() != null) {
                args.putString("from", getFromParam());
            }
        }
        return args;
    }

    /**
     * The label's left button reads "途经点" (waypoint) with the add colour and icon when add is set,
     * and "删除" (delete) with the delete colour and icon otherwise. After the label is added, the
     * map is re-centred on the node by changing only the centre of the current map status.
     */
    public void showNearbyPopup(Context context, RouteEndpoint routePoiNode,
                                boolean add, BaiduMapItemizedOverlay.OnTapListener listener, int anchor) {
        RouteCarNearbySearchPopup popupWindow = new RouteCarNearbySearchPopup(
                context);
        popupWindow.setPoiName(routePoiNode.name);
        if (add) {
            popupWindow.setLeftBtnText("途经点",
                    context.getResources().getColor(
                            R.color.route_nearby_add_color));
            popupWindow
                    .setLeftBtnDrawable(R.drawable.icon_route_nearby_search_car_set_waypoints);
        } else {
            popupWindow.setLeftBtnText("删除",
                    context.getResources().getColor(
                            R.color.route_nearby_del_color));
            popupWindow
                    .setLeftBtnDrawable(R.drawable.icon_route_nearby_search_car_del_waypoints);
        }
        addLabelOverlay(popupWindow, routePoiNode, listener, anchor);
        MapGLSurfaceView tmpMapView = MapViewFactory.getInstance().getMapView();
        MapController tmpMapController = tmpMapView.getController();
        MapStatus tmpMapStatus = tmpMapController.getMapStatus();
        tmpMapStatus.centerPtX = routePoiNode.point.getDoubleX();
        tmpMapStatus.centerPtY = routePoiNode.point.getDoubleY();
        tmpMapController.setMapStatus(tmpMapStatus);
    }

    public OverlayItem getRegeoItem() {
        return mOverlayItem;
    }

    public void setRegeoItem(OverlayItem item) {
        mOverlayItem = item;
    }

    /**
     * Renders the popup view into a bitmap marker. The view is measured with UNSPECIFIED specs so
     * it takes its natural size, laid out at the origin, and its drawing cache becomes the marker.
     * The node point is projected to pixels and back so the label sits on the pixel the point maps
     * to at the current projection. If no bitmap is produced, null is returned and addLabelOverlay
     * shows nothing.
     */
    private OverlayItem buildLabelOverlay(RouteCarNearbySearchPopup popLayout,
                                          RouteEndpoint node) {
        OverlayItem overlay = null;
        Drawable dTest = null;
        Bitmap bitmap = null;
        Point baiduPoint = new Point();
        MapViewFactory
                .getInstance()
                .getMapView()
                .getProjection()
                .toPixels(
                        new GeoPoint(node.point.getDoubleY(), node.point
                                .getDoubleX()), baiduPoint);
        GeoPoint basePointOfPopupWindow = MapViewFactory.getInstance().getMapView().getProjection()
                .fromPixels(baiduPoint.getIntX(), baiduPoint.getIntY());
        overlay = new OverlayItem(basePointOfPopupWindow, node.name, "");
        // Bottom-centre anchor by default; addLabelOverlay may override it per align value.
        overlay.setAnchor(0.5f, 1.0f);
        popLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popLayout.layout(0, 0, popLayout.getMeasuredWidth(),
                popLayout.getMeasuredHeight());
        popLayout.buildDrawingCache();
        bitmap = popLayout.getDrawingCache();

        // Left and right button areas become clickable regions of the single marker, so one
        // overlay item serves both buttons.
        overlay.addClickRect(popLayout.getLeftContentSizeBundle());
        overlay.addClickRect(popLayout.getRightContentSizeBundle());
        if (null != bitmap) {
            dTest = new BitmapDrawable(bitmap);
            popLayout.setDrawingCacheEnabled(false);
            overlay.setMarker(dTest);
        } else {
            overlay = null;
        }
        return overlay;
    }

    /**
     * The listener is installed only when the screen was entered with routes from navigation;
     * otherwise the call is ignored.
     */
    public void showThroughOverlays(BaiduMapItemizedOverlay.OnTapListener listener) {
        if (!CarRouteState.getInstance().isComeinWithRouteCars())
            return;
        CarRouteUtil.setTapListener(listener);
    }

    /**
     * The list shown is the through-node items (only when entered with routes from navigation),
     * then the new label, then the regeo marker if one is set. Align 1 to 4 choose other anchors;
     * any other value keeps bottom-centre. If the label can't be built, nothing is shown and the
     * existing tap overlay stays.
     */
    public void addLabelOverlay(RouteCarNearbySearchPopup popLayout,
                                RouteEndpoint node, BaiduMapItemizedOverlay.OnTapListener listener, int align) {
        ArrayList<OverlayItem> overlays = null;
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            overlays = CarRouteUtil.getThroughOverlayItems();
        }
        OverlayItem overlayItem = buildLabelOverlay(popLayout, node);
        if (null != overlayItem) {
            if (align == 1) {
                overlayItem.setAnchor(0.5f, 0.85f);
            } else if (align == 2) {
                overlayItem.setAnchor(0.5f, 0.7f);
            } else if (align == 3) {
                overlayItem.setAnchor(0.5f, 0.9f);
            } else if (align == 4) {
                overlayItem.setAnchor(1);
            }

            if (overlays == null) {
                overlays = new ArrayList<>();
            }
            overlays.add(overlayItem);
            OverlayItem regeo = getRegeoItem();
            if (regeo != null) {
                overlays.add(regeo);
            }
            RouteMapController.getInstance().showTapOverlay(overlays, listener);
        }
    }

    /**
     * Negative indexes are ignored; other indexes go straight to RouteMapController.
     */
    public void focusOverlayItem(int index) {
        if (index < 0) {
            return;
        }
        RouteMapController.getInstance().focusPoi(index);
    }

    /**
     * Animates the navigation map to follow the car. The car position and heading come from the
     * route guider, falling back to the engine's car point when that fails or is invalid. In 3D
     * mode (map mode 1) the centre is shifted up by 0.36 of the screen height, for example 691 px
     * on a 1920 px screen, with a -45 overlook and the car's heading. In 2D it is shifted by 64 dp
     * with rotation 1 and no overlook.
     */
    public void moveCameraToCar() {
        int[] angle = {0};
        com.baidu.nplatform.comapi.basestruct.GeoPoint carPt = new com.baidu.nplatform.comapi.basestruct.GeoPoint();
        boolean ret = BNRouteGuider.getInstance().getCarInfoForAnim(carPt,
                angle);
        if (!ret || !carPt.isValid()) {
            carPt = RGEngineControl.getInstance().getCarGeoPoint();
        }
        com.baidu.nplatform.comapi.basestruct.MapStatus st = NMapControlProxy.getInstance().getMapStatus();
        if (st != null) {
            boolean is3DState = false;
            if (BNSettingManager.getMapMode() == 1) {
                is3DState = true;
            }
            st._Xoffset = 0;
            if (is3DState) {
                long offsetY = (long) (0.36 * ScreenUtil.getInstance().getHeightPixels());
                st._Yoffset = 0 - offsetY;
                st._Overlooking = -45;
                // The heading from getCarInfoForAnim is used only when that call succeeded;
                // otherwise the guider's current rotation angle is read.
                if (ret) {
                    st._Rotation = angle[0];
                } else {
                    st._Rotation = (int) BNRouteGuider.getInstance().GetCarRotateAngle();
                }
            } else {
                st._Yoffset = 0 - ScreenUtil.getInstance().dip2px(64);
                st._Rotation = 1;
                st._Overlooking = 0;
            }

            // The fallback point may be null, in which case the centre of the current status is
            // kept. Otherwise the E6 coordinates are divided by 100000.0 before LL2MC, and the
            // result is read from the MCx and MCy keys.
            if (carPt != null) {
                Bundle bundle = CoordinateTransformUtil.LL2MC(carPt.getLongitudeE6() / 100000.0,
                        carPt.getLatitudeE6() / 100000.0);
                st._CenterPtX = bundle.getInt("MCx");
                st._CenterPtY = bundle.getInt("MCy");
            }
            st._Level = -2;
            NMapControlProxy.getInstance().setNaviCarPos();
            NMapControlProxy.getInstance().setMapStatus(
                    st,
                    com.baidu.nplatform.comapi.map.MapController.AnimationType.eAnimationArc,
                    2000);
        }
    }

    /**
     * Route-selection state built up by setCarFocus; as traced there, it takes the values 1, 3, 5
     * or 7 and is handed to selectRouteToNavi.
     */
    private int mRouteSelectState = 1;

    /**
     * Asks the navigation manager to navigate the route at the search manager's focus, with the
     * route's end node, the selection state and the caller's entry index. If that fails,
     * navigation is launched by entry instead. The planner's entry cache is set to 28 only for the
     * duration of that launch and reset to -1 afterwards.
     */
    public void startNavi(int dfCarNaviIdx) {
        mNaviStarted = true;
        boolean successed;
        final RouteNode node = CarRouteUtil.getEndNode(CarRouteUtil
                .getCars());
        successed = BaiduNaviManager.getInstance().selectRouteToNavi(CarRouteUtil.getRouteNavId(RouteSearchManager.getInstance().getCarFocus()), true, false, node, mRouteSelectState, dfCarNaviIdx);
        if (!successed) {
            BaiduNaviManager.getInstance().setBNotBuildCarData(true);
            BNRoutePlaner.getInstance().mEntryCache = 28;
            CarRouteUtil.launchNaviByEntry(dfCarNaviIdx);
            BNRoutePlaner.getInstance().mEntryCache = -1;
        }
    }

    /**
     * Stored and returned only; this class never reads it itself.
     */
    private int mSsi = -1;

    public int getSsi() {
        return mSsi;
    }

    public void setSsi(int ssi) {
        mSsi = ssi;
    }

    /**
     * Builds a favourite record from the current car JSON, the start and end types and keywords,
     * and the map-centre city, then looks up an existing key for it. Returns null when no stored
     * route matches or the match has action type 2, so favoriteRoute treats such a route as not
     * yet saved.
     */
    public String getFavoriteKey() {
        FavSyncRoute route = new FavSyncRoute();
        int cityid = RouteSearchUtils2.getMapCenterCityId();
        route.buildFavCarRouteFromRoute(
                RouteSearchManager.getInstance().carJson,
                sRouteSearchParam.mStartNode.type,
                sRouteSearchParam.mEndNode.type,
                sRouteSearchParam.mStartNode.keyword,
                sRouteSearchParam.mEndNode.keyword, cityid
                , null);
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        FavSyncRoute conflict = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        if (conflict == null || conflict.getActionType() == 2) {
            key = null;
        }
        return key;
    }

    /**
     * Summary rows for result type 18, passing 0 and the search manager's current focus.
     */
    public ArrayList<HashMap<String, Object>> getRouteItems() {
        return RouteSearchUtils2.buildRouteSummaryItems(
                18, 0, RouteSearchManager
                        .getInstance().getCarFocus());
    }

    /**
     * Any one of six checks vetoes the automatic selection: entered with routes from navigation,
     * no cars, an active car result card, GPS off, navigation already started, or the driving
     * config disabled. Even then, the route is selected only when it starts at "我的位置" (my
     * location). It uses mCarFocusIndex, not the search manager's focus.
     */
    public void autoSelectRoute() {
        boolean canSelect = true;
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            canSelect = false;
        }
        if (CarRouteUtil.getCars() == null) {
            canSelect = false;
        }
        if (CarResultCard.isCarRouteActive) {
            canSelect = false;
        }
        if (!RouteSearchUtils2.isGpsEnabled()) {
            canSelect = false;
        }
        if (BaiduNaviManager.getInstance().isNaviBegin()) {
            canSelect = false;
        }
        if (!sRouteManager.enabled) {
            canSelect = false;
        }
        if (canSelect) {
            String name = CarRouteUtil.getStartName(CarRouteUtil.getCars());
            if (name != null && "我的位置".equals(name)) {
                com.baidu.baidumaps.route.search.RouteSearchManager
                        .getInstance().markNavRequests();
                BaiduNaviManager.getInstance().selectRoute(
                        CarRouteUtil.getRouteIdAt(CarRouteUtil.getCars(),
                                mCarFocusIndex), true);
            }
        }
    }

    /**
     * Runs only while driving mode is still allowed. The engine's startDrivingCar result becomes
     * the new flag, so a failure blocks later calls. Automatic light navigation is armed only when
     * the auto-enter setting is on, the planner reports navi type 0, the engine start succeeded
     * and the config is enabled.
     */
    public void startDrivingMode() {
        if (mDrivingModeEnabled) {
            mDrivingModeEnabled = BaiduNaviManager.getInstance()
                    .startDrivingCar();
            boolean isSettingOpen = NavCommonFuncController.getInstance().getAutoEnterLightNavi();
            NavLogUtils.e(TAG, "startDrivingMode: getAutoEnterLightNavi --> " + isSettingOpen);
            RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
            int driMode = 0;
            if (routePlanModel != null) {
                driMode = routePlanModel.getEnNaviType();
            }
            // light navigation is only entered automatically from navi type 0
            boolean isNormalMode = driMode == 0;
            if (isNormalMode && isSettingOpen && mDrivingModeEnabled && sRouteManager.enabled) {
                checkAutoEnterLightNavi();
            }
        }
    }

    /**
     * Requires autoDrivingMode. An empty supported-city list allows every city; otherwise the last
     * located city must be in the list.
     */
    private void checkAutoEnterLightNavi() {
        if (sRouteManager.autoDrivingMode) {
            if (sRouteManager.supportCities.size() > 0) {
                if (isCitySupported()) {
                    startLocationWatch();
                }
            } else {
                startLocationWatch();
            }
        }
    }

    /**
     * Compares the decimal text of the last located city code with each list entry as a string;
     * for example, code 131 matches "131" but not " 131". A code of 0 or below always gives false.
     */
    private boolean isCitySupported() {
        int cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        if (cityCode > 0) {
            boolean cityMatched = false;
            for (int i = 0; i < sRouteManager.supportCities.size(); i++) {
                if (String.valueOf(cityCode).equals(
                        sRouteManager.supportCities.get(i))) {
                    cityMatched = true;
                    break;
                }
            }
            return cityMatched;
        }
        return false;
    }

    private final static int SECONDS_PER_HOUR = 3600;
    private final static int SECONDS_PER_MINUTE = 60;

    /**
     * Turns seconds into an hour and minute string, dropping leftover seconds. For example, 3725
     * becomes "1小时2分钟" (3725/3600 = 1 hour, 125 s left, 125/60 = 2 minutes). The hour part is
     * added only when the value is greater than 3600, so 3600 gives "60分钟" and 59 gives "0分钟".
     */
    private String formatDuration(int duration) {
        int remain = duration;
        StringBuffer timeBuffer = new StringBuffer();
        if (duration > SECONDS_PER_HOUR) {
            final int hours = remain / SECONDS_PER_HOUR;
            timeBuffer.append(hours).append("小时");
            remain %= SECONDS_PER_HOUR;
        }
        final int minutes = remain / SECONDS_PER_MINUTE;
        timeBuffer.append(minutes).append("分钟");
        return timeBuffer.toString();
    }

    /**
     * Created on the first share with that call's context and reused for every later share, even
     * one with a different context.
     */
    private ShareDispatcher mShareHelper = null;

    /**
     * Does nothing until the search manager holds a share URL result. The text is "start到end",
     * then the duration on a new line when above zero, the distance when above zero, and the taxi
     * price when non-empty, all for the route at the manager's focus. The URL line comes last.
     * Distance, duration, start-end name and nav_type 18 are added to the arguments only when cars
     * exist.
     */
    public void shareRoute(Context context) {

        ShareUrlResult shareUrlResult = RouteSearchManager.getInstance().shareUrlResult;
        if (shareUrlResult != null) {
            if (mShareHelper == null) {
                mShareHelper = new ShareDispatcher(context, 1);
            }

            Bundle args = new Bundle();

            String subject = "百度地图";
            String shareContent = "";

            StringBuffer routeInfoBuff = new StringBuffer();
            final Cars cars = CarRouteUtil.getCars();
            if (cars != null) {
                final int length = CarRouteUtil.getRouteLength(CarRouteUtil.getCars(), RouteSearchManager.getInstance().getCarFocus());
                final int duration = CarRouteUtil.getRouteDuration(CarRouteUtil.getCars(), RouteSearchManager.getInstance().getCarFocus());
                routeInfoBuff.append(CarRouteUtil.getStartName(cars)).append("到")
                        .append(CarRouteUtil.getEndName(cars));
                if (duration > 0) {
                    routeInfoBuff.append("\n").append(formatDuration(duration));
                }
                if (length > 0) {
                    routeInfoBuff.append("，全程约")
                            .append(StringFormatUtils.formatDistanceString(length));
                }
                String price = CarRouteUtil.getTaxiPrice(RouteSearchManager.getInstance().getCarFocus());
                if (!TextUtils.isEmpty(price)) {
                    if (!TextUtils.isEmpty(price)) {
                        routeInfoBuff.append("，打车约").append(price).append("元");
                    }
                }
                args.putInt("distance", CarRouteUtil.getRouteLength(CarRouteUtil.getCars(), RouteSearchManager.getInstance().getCarFocus()));
                args.putInt("duration", CarRouteUtil.getRouteDuration(CarRouteUtil.getCars(), RouteSearchManager.getInstance().getCarFocus()));
                args.putString("nav_start_end", CarRouteUtil.getStartName(cars) + "到"
                        + CarRouteUtil.getEndName(cars));
                args.putInt("nav_type", 18);
            }

            routeInfoBuff.append("\n详情：").append(RouteSearchManager.getInstance().shareUrlResult.mUrl + " -[百度地图]");

            args.putString("subject", subject);
            args.putString("content", routeInfoBuff.toString());

            args.putString("filepath", shareContent);

            args.putString("share_url", RouteSearchManager.getInstance().shareUrlResult.mUrl);

            mShareHelper.share(args);
        }
    }

    /**
     * Toggles the favourite state of the current car route and posts the outcome. Adding maps the
     * return value 1, 0, -1 and -2 to codes 1000, 1001, 1005 and 1004; any other return leaves
     * mEvent.what as it was. Deleting posts 1002 on success and 1003 on failure. Exactly one
     * message is posted on every call.
     */
    public void favoriteRoute() {
        String alreadyFavKey = getFavoriteKey();
        if (alreadyFavKey == null) {
            int result = FavRouteManager.getInstance().addRoute(
                    18,
                    RouteSearchManager.getInstance().getCarFocus(),
                    sRouteSearchParam, 0);
            if (result == 1) {
                mEvent.what = 1000;
            } else if (result == 0) {
                mEvent.what = 1001;
            } else if (result == -1) {
                mEvent.what = 1005;
            } else if (result == -2) {
                mEvent.what = 1004;
            }
        } else {
            if (FavRouteManager.getInstance().deleteRoute(alreadyFavKey)) {
                mEvent.what = 1002;
            } else {
                mEvent.what = 1003;
            }
        }
        EventBus.getDefault().post(mEvent);
    }

    /**
     * Refreshes the shared parameter from the controller, then requests a share URL for the start
     * and end points, names and cities with type 18. Returns true when the request call returns a
     * non-zero value; the URL itself arrives through the response callback.
     */
    public boolean searchShareUrl(SearchResponse response) {
        sRouteSearchParam.copy(RouteSearchController.getInstance()
                .getRouteSearchParam());
        if (sRouteSearchParam != null
                && com.baidu.baidumaps.route.search.RouteSearchManager
                .getInstance()
                .requestCarRouteShareUrl(
                        new CarRouteShareUrlSearchWrapper(
                                sRouteSearchParam.mCurrentCityId,
                                sRouteSearchParam.mStartNode.pt,
                                sRouteSearchParam.mStartNode.keyword,
                                sRouteSearchParam.mStartNode.cityId,
                                sRouteSearchParam.mEndNode.pt,
                                sRouteSearchParam.mEndNode.keyword,
                                sRouteSearchParam.mEndNode.cityId,
                                18),
                        response) != 0) {
            return true;
        }
        return false;
    }

    public ShareDispatcher getShareHelper() {
        return mShareHelper;
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        // Retries entry only while the timer chain has marked the location static and ready and
        // search is enabled. entryDrivingModeIfReady then checks the distance and speed itself.
        if (mLocationStatic && mEntryReady
                && RouteSearchManager.getInstance().enabled) {
            LogUtil2.error("DrivingMode", "locationChange for entryDrivingMode");
            entryDrivingModeIfReady();
        }
    }

    @Override
    public LocationChangeListener.CoordType onGetCoordType() {
        // Location updates are requested in BD09 coordinates.
        return LocationChangeListener.CoordType.CoordType_BD09;
    }

    public boolean isRouteNodeAvailable() {
        // True when a tap-overlay item carries the endpoint's name as its title.
        return RouteMapController.getInstance().hasTapItemTitle(mRouteNodeModel.name);
    }

    /**
     * Turn icons for maneuver steps. The entries mostly come in up/down pairs, several maneuvers
     * reuse the same pair, and the start and destination entries repeat one icon twice. A lookup
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    public final static int TURN_ICONS[] = {
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_back_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_back_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_back_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_back_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_front_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_front_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_start_s,
            R.drawable.nsdk_drawable_rg_ic_turn_start_s,
            R.drawable.nsdk_drawable_rg_ic_turn_dest_s,
            R.drawable.nsdk_drawable_rg_ic_turn_dest_s,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.walk_turn_32_up,
            R.drawable.walk_turn_32_down,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_inferry_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_up,
            R.drawable.nsdk_drawable_rg_ic_turn_left_s_down};
}
