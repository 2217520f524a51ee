/*
 * Runs the map side of the POI detail page. restoreState fills the shared PoiStateHolder from a
 * page Bundle, and the SearchControl requests sent from here (detail, reverse geocode, hot-spot
 * background, bus line, share URL) come back through the SearchResponse fields below. Those
 * callbacks write the results into the state and call notifyChange with a code for listeners. The
 * other methods derive a MapStatus from that state, draw or clear overlays on the shared map view
 * from MapViewFactory, and build the Bundles used to open list, child, geo, favourite and
 * dynamic-map detail pages. setActivity must be called before the methods that read resources,
 * show toasts or navigate, because the activity field starts as null.
 */
package com.baidu.baidumaps.poi.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.MapStatusEvent2;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.model.BusDetailViewModel;
import com.baidu.baidumaps.poi.model.PoiResultCache;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.BusStationDetailPage2;
import com.baidu.baidumaps.poi.page.PoiBusDetailPage;
import com.baidu.baidumaps.poi.page.PoiDetailPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.poi.utils.PoiCarRouteUtils;
import com.baidu.baidumaps.poi.utils.PoiDetailCallback;
import com.baidu.baidumaps.poi.utils.PoiLayoutUtils;
import com.baidu.baidumaps.poi.utils.PoiOverlayUtils;
import com.baidu.baidumaps.poi.utils.StreetThumbnailLoader;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.entity.pb.DynamicHeaderMessage;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.PoiResult.Children;
import com.baidu.entity.pb.PoiResult.Contents;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.feature.FeatureConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.place.widget.IPlaceBottomBarCallback;
import com.baidu.mapframework.place.widget.PoiPlaceBottomBar;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.GeneralPOISearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiChildItemOverlay;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Poi详情地图模块的Controller
 */
public class PoiDetailMapController extends BaseController {

    public static final int POLL_INTERVAL_MS = 1000;

    /**
     * Inclusive upper bound on the trimmed keyword length in searchPoiBkg. A key of 1 to 99
     * characters sends a background search; a key of 100 characters sends nothing.
     */
    private static final int MAX_KEYWORD_LENGTH = 99;
    /**
     * Used by navigateToPoiList both as the search_radius value and as the half-width of the box
     * it writes into the list page Bundle.
     */
    private static final int SEARCH_RADIUS_M = 5000;
    /**
     * Name given to a plain map point. ensureNameAndAddr sets it, and so does every
     * reverse-geocode result whose point matches the current POI.
     */
    private static final String DEFAULT_POI_NAME = "地图上的点";
    private static final int CONTENT_MAX_LEVEL = 167;
    private static final int SEARCH_TYPE_MAX = 21;

    public static final int TYPE_NEARBY = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_DETAIL = 3;
    public static final int TYPE_BUS = 5;
    public static final int TYPE_ROUTE = 6;
    public static final int TYPE_CHILD = 7;
    public static final int TYPE_STATION = 8;
    public static final int TYPE_FAV = 9;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int MODE_LIST = 3;
    public static final int MODE_MAP = 4;

    public static final int SCENE_DYNAMIC = 15;
    public static final int SCENE_OVERLAY = 16;
    public static final int SCENE_TRAFFIC = 19;
    public static final int SCENE_STREET = 19;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PARTIAL = 1;
    public static final int STATUS_FULL = 2;

    /**
     * Read together with state.accFlag. The acc layer is switched on only when accFlag is set,
     * isInside is false and accClickMoreShow is false, in both showPoiOverlay and
     * refreshPoiOverlay.
     */
    public boolean isInside;
    /**
     * computeMapStatus sets this to false at its start. It becomes true only on the server-bound
     * list path when the page is at BOTTOM or has no status and a yOffset is applied.
     */
    public boolean positionFixed;
    /**
     * While true, a completed key-6 search also posts the bus line draw JSON through
     * handleBusResult, and clearOverlays leaves the map style unchanged instead of resetting it to
     * 0.
     */
    public boolean detailSearchPending;
    private int pendingIndex;
    /**
     * Set to true by startRtBusUpdates when the bus line has a non-zero update time.
     * RtBusRefreshCallback refreshes while it is true; otherwise it releases the timer.
     */
    private boolean rtBusRunning;
    /**
     * Receives the message from the favourite toggle. While it is null, FavToggleTask drops the
     * result and also posts no FavLayerEvent.
     */
    private IPlaceBottomBarCallback bottomBarCallback;

    private static String TAG = "PoiDetailMapController";

    /**
     * Single state object shared by every method and search callback here. readBundle fills it,
     * and the callbacks overwrite parts of it as answers arrive.
     */
    public PoiStateHolder state = new PoiStateHolder();
    /**
     * Stays null until setActivity is called. It is used for resources, toasts, progress dialogs,
     * display sizes and page navigation.
     */
    private FragmentActivity activity = null;

    private boolean fromBaidu = false;

    /**
     * When false, clearOverlays keeps the dynamic map overlay and removes only the other overlays.
     */
    private boolean shouldRefreshOverlay = true;
    /**
     * Read from the "changeMode" key. When it is true and the page did not come from the search
     * box, clearOverlays keeps the current map style.
     */
    public boolean changeMode = false;
    /**
     * A value of -1 means no value was passed. openDetailPage forwards dySrc and dyStge only when
     * they differ from -1, and adLog only when it is non-empty.
     */
    public int dySrc = -1;
    public int dyStge = -1;
    public String adLog = null;

    /**
     * Cancelling a dialog that has this listener dismisses the shared MProgressDialog, so no
     * progress indicator is left behind.
     */
    public DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
        }
    };

    /** Uid of the POI each route-time request (by request id) was sent for. */
    public final HashMap<Integer, String> resultKeyMap = new HashMap<>();
    /** Route time text per POI uid, shown on the detail card. */
    public final HashMap<String, String> extraStrings = new HashMap<>();
    /** The page was opened from a bus line's station list. */
    public boolean fromBusline;

    /**
     * 分享帮助类
     */
    private ShareDispatcher shareHelper = null;

    /**
     * 搜索回调
     */
    SearchResponse poiSearchResponse = new SearchResponse() {

        // Maps the response type to a result key and handles it by key. Every branch reads its
        // result object from SearchResolver at slot (key, 1). The progress dialog is dismissed
        // after the switch.
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            int key = SearchControl.typeToResultKey(result.getResultType());
            switch (key) {
                case 6: {
                    // A detail answer is applied only while detailState is 2. It moves detailState
                    // to 3 only when the returned uid equals the current POI's uid. Example: the
                    // current uid is "a" and the answer's uid is "b", so nothing changes and the
                    // state stays 2.
                    if (getStateHolder().detailState == 2) {
                        PoiDetailInfo newDetail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
                        if (newDetail == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(newDetail.uid) && newDetail.uid.equals(state.poiDetail.uid)) {
                            getStateHolder().detailState = 3;
                            PoiBundleFactory.applyDetailInfo(state, newDetail);

                            // Slot (6, 0) holds the ResultCache id of the raw Inf message. Its
                            // bytes are kept in detailPbData, and openDetailPage later passes them
                            // as pb_data when it is called with fromDetailSearch.
                            String id = (String) SearchResolver.getInstance().querySearchResult(6, 0);
                            ResultCache.Item item = ResultCache.getInstance().get(id);
                            if (item != null) {
                                Inf inf = (Inf) item.messageLite;
                                state.detailPbData = inf.toByteArray();
                                // A non-empty dynamicclick list is drawn at once and the Inf is
                                // kept in dynamicClickInf, so clearDynamicHeader and
                                // scheduleDynamicRefresh can redraw or remove it later.
                                if (inf.getContent().getDynamicclick() != null
                                        && inf.getContent().getDynamicclick().size() != 0) {
                                    showClickDynamicOverlay(inf);
                                    state.dynamicClickInf = inf;
                                }
                            }
                            notifyChange(1);
                        }
                    }
                    // Checked after the uid match, so it runs even when the detail answer was
                    // ignored.
                    if (detailSearchPending) {
                        handleBusResult();
                    }
                    break;
                }
                // Keys 9, 10, 18 and 25 only forward a notifyChange code. The listeners read the
                // result themselves.
                case 9:
                    notifyChange(8);
                    break;
                case 10:
                    notifyChange(6);
                    break;
                case 11: {
                    AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
                    // The reverse-geocode answer is accepted only when its integer point equals
                    // the current POI point exactly, so an answer for a point the user has since
                    // left is dropped. On a match the POI becomes a map point: searchType 44, type
                    // 9 and the default name, with address, floor, building, city, street and
                    // panorama fields copied over.
                    if (null != addr && null != addr.getPoint() && null != state
                            && null != state.poiDetail
                            && null != state.poiDetail.geo
                            && addr.getPoint().getIntX() == state.poiDetail.geo.getIntX()
                            && addr.getPoint().getIntY() == state.poiDetail.geo.getIntY()) {
                        state.addrResult = addr;
                        state.fromSearchBox = true;
                        state.isAddrResult = true;
                        // searchType 44 is the marker that refreshAddrIfNeeded checks to avoid
                        // applying an address result a second time.
                        state.searchType = 44;
                        state.poiDetail.type = 9;
                        state.poiDetail.name = DEFAULT_POI_NAME;
                        state.poiDetail.floorId = addr.floorId;
                        state.poiDetail.buildingId = addr.buildingId;
                        state.poiDetail.cityId = addr.addressDetail.cityCode;
                        state.poiDetail.addr = state.addrResult.address;
                        state.poiDetail.nearby = state.addrResult.nearby;
                        state.poiDetail.streetId = state.addrResult.streetId;
                        state.pano = state.addrResult.pano;
                        state.streetId = state.addrResult.streetId;
                        state.indoorPano = state.addrResult.indoorPano;
                        notifyChange(2);
                    }
                    break;
                }
                case 12: {
                    // A bus line answer hands its first line to the real-time bus model and
                    // restarts the refresh timer. It then posts the draw JSON and finally posts
                    // route message 1053.
                    if (SearchResolver.getInstance().querySearchResult(12, 1) != null) {
                        BusDetailResult busResult = (BusDetailResult) SearchResolver.getInstance()
                                .querySearchResult(12, 1);
                        if (busResult == null) {
                            return;
                        }

                        BusDetailResult.OneLineInfo line = busResult.getDetails(0);
                        getRtBusController().setBusLine(line);
                        startRtBusUpdates();
                        handleBusResult();

                        RouteMessage.post2(1053);
                    }
                    break;
                }
                // Key 15 is the hot-spot background answer. showPoiBkg re-checks eligibility
                // before drawing it.
                case 15:
                    showPoiBkg();
                    break;
                case 18:
                    notifyChange(7);
                    break;
                case 25:
                    notifyChange(9);
                    break;
                default:
                    break;
            }
            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError error) {
            // The dialog is dismissed before the null check, so even an empty error ends the
            // progress indicator.
            MProgressDialog.dismiss();
            if (error == null) {
                return;
            }
            int type = error.getResultType();
            // For these result types, a detail request still waiting (detailState 2) is marked 4
            // and notifyChange(1) is sent, so the page leaves its loading state. Errors of any
            // other type leave detailState at 2.
            if ((type == 3 || type == 1 || type == 5 || type == 932 || type == 6 || type == -1)
                    && getStateHolder().detailState == 2) {
                getStateHolder().detailState = 4;
                notifyChange(1);
            }

            // Types 5 and 932 also clear fromSearchBox. Later map-status and overlay decisions
            // then treat the page as not coming from the search box.
            if (type == 5 || type == 932) {
                state.fromSearchBox = false;
            }
        }
    };

    /**
     * 热点搜索回调
     */
    SearchResponse bkgSearchResponse = new SearchResponse() {

        // Any completed background search redraws the hot-spot overlay. showPoiBkg then checks
        // that the cached keyword still equals state.searchKey.
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            showPoiBkg();
        }

        // Errors are ignored, so the background overlay keeps whatever data it already had.
        @Override
        public void onSearchError(SearchError error) {
        }
    };

    /**
     * One StreetThumbnailLoader per POI uid. refreshMarker creates it on first need and reuses it
     * when the same uid is shown again.
     */
    public HashMap<String, StreetThumbnailLoader> ssiuByUid = new HashMap<String, StreetThumbnailLoader>();

    public ArrayList<String> poiUids = new ArrayList<String>();

    /**
     * Null while no refresh is scheduled. startRtBusTimer creates it, and stopRtBusTimer releases
     * it and sets it back to null.
     */
    private PeriodicReminder rtBusTimer = null;

    /**
     * Holds the current bus line, city id, station index and draw JSON used by the real-time bus
     * refresh cycle.
     */
    private BusDetailViewModel rtBusController = new BusDetailViewModel();

    /**
     * 分享链接请求回调
     */
    SearchResponse shareUrlSearchResponse = new SearchResponse() {

        // Builds the share Bundle even when no URL came back, passing a null URL. The
        // ShareDispatcher is created on first use from the task manager's context. Nothing is
        // shared when poiDetail is null or the bundle comes back null.
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            if (state.poiDetail != null) {
                ShareUrlResult shareUrl = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
                Bundle bundle = PoiBundleFactory.buildShareBundle(state.poiDetail, shareUrl == null ? null : shareUrl.mUrl,
                        false, null, null);
                if (shareHelper == null) {
                    shareHelper = new ShareDispatcher(TaskManagerFactory.getTaskManager().getContext(), 2);
                }
                if (bundle != null) {
                    shareHelper.share(bundle);
                }
            }
            MProgressDialog.dismiss();
        }

        @Override
        public void onSearchError(SearchError error) {
            // A failed URL request shows a toast through activity and closes the progress dialog
            // opened by requestShareUrl.
            MToast.show(activity, "分享url生成失败,请稍后重试");
            MProgressDialog.dismiss();
        }
    };

    public boolean isFromBaidu() {
        return fromBaidu;
    }

    public void setFromBaidu(boolean fromBaidu) {
        this.fromBaidu = fromBaidu;
    }

    public void setShouldRefreshOverlay(boolean shouldRefreshOverlay) {
        this.shouldRefreshOverlay = shouldRefreshOverlay;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public PoiStateHolder getStateHolder() {
        return state;
    }

    /**
     * 调用拨打电话接口
     **/
    public void callPhone() {
        // Does nothing when the phone field is null or empty, so no dialer is opened for POIs
        // without a number.
        if (state.poiDetail.tel == null || state.poiDetail.tel.length() == 0) {
            return;
        }
        PoiBundleFactory.dial(activity, state.poiDetail.tel);
    }

    /**
     * readBundle runs first so that ensureNameAndAddr sees the restored fromGeo flag and
     * poiDetail. Each optional key is read only when it is present, so a Bundle without it keeps
     * the previous value. A null Bundle changes nothing.
     */
    public void restoreState(Bundle args) {
        if (args != null) {
            PoiBundleFactory.readBundle(args, state);
            ensureNameAndAddr();

            if (args.containsKey("is_from_baidu")) {
                fromBaidu = args.getBoolean("is_from_baidu");
            }

            if (args.containsKey("changeMode")) {
                changeMode = args.getBoolean("changeMode");
            }
            if (args.containsKey("dy_src")) {
                dySrc = args.getInt("dy_src", -1);
            }

            if (args.containsKey("dy_stge")) {
                dyStge = args.getInt("dy_stge", -1);
            }

            if (args.containsKey("ad_log")) {
                adLog = args.getString("ad_log", "");
            }
        }
    }

    /**
     * 切换楼层
     */
    public void postFloorChange() {
        // The floor switch is posted only when both the floor id and the building id are
        // non-empty, because the event needs both to select an indoor floor.
        if (state.poiDetail != null && !TextUtils.isEmpty(state.poiDetail.floorId)
                && !TextUtils.isEmpty(state.poiDetail.buildingId)) {
            BMEventBus.getInstance()
                    .post(new SetCurFloorToViewEvent(state.poiDetail.floorId, state.poiDetail.buildingId));
        }
    }

    /**
     * 确保有名字和地址
     */
    private void ensureNameAndAddr() {
        // For a tapped map point, it shows placeholder name and address text and then starts a
        // reverse geocode. The key-11 branch of poiSearchResponse overwrites both fields when the
        // answer matches the point.
        if (state.fromGeo && state.poiDetail != null) {
            state.poiDetail.name = DEFAULT_POI_NAME;
            state.poiDetail.addr = "正在获取数据...";
            reverseGeocode();
        }
    }

    /**
     * 反地址解析请求
     */
    private void reverseGeocode() {
        // Sends bt 2 and, when the feature is enabled, extf 1. It also sends the current zoom
        // level truncated to an int, and a floor id only when the point lies inside the focused
        // indoor map's border. Any exception while reading the map is logged, and the request is
        // still sent without those optional values.
        Bundle extParams = new Bundle();
        extParams.putInt("bt", 2);
        if (FeatureConfig.getInstance().isEnabled()) {
            extParams.putInt("extf", 1);
        }

        String floorId = null;
        try {
            MapController mapController = MapViewFactory.getInstance().getMapView().getController();
            Point geoPoint = state.poiDetail.geo;
            extParams.putInt("l", (int) mapController.getZoomLevel());
            // GeoPoint takes latitude first, so y is passed before x here. The same order is used
            // in every GeoPoint built in this class.
            if (mapController.isInFocusBarBorder(new GeoPoint(
                    geoPoint.getDoubleY(), geoPoint.getDoubleX()), 0.0)) {
                floorId = mapController.getFocusedBaseIndoorMapInfo().getFloorId();
            }
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
        }

        SearchControl.searchRequest(
                new ReverseGeocodeSearchWrapper(state.poiDetail.geo, floorId, extParams),
                poiSearchResponse);
    }

    /**
     * 详情的是半屏还是全屏
     */
    public boolean isDetailHalf() {
        // A missing status counts as half screen. Only an explicit value other than "detailhalf"
        // means full screen.
        return TextUtils.isEmpty(state.poiDmpStatus) || "detailhalf".equals(state.poiDmpStatus);
    }

    /**
     * 地址解析请求
     */
    public void refreshAddrIfNeeded() {
        // searchType 44 means an address result is already applied, so only map points that are
        // still unresolved are checked again.
        if (state.fromGeo && state.searchType != 44) {
            applyAddrResult();
        }
    }

    /**
     * 处理地址解析结果
     **/
    private void applyAddrResult() {
        // Reuses the cached reverse-geocode answer when its point matches the POI, and sends a new
        // request only when no answer is cached. A cached answer for a different point changes
        // nothing. Compared with the key-11 branch, this path leaves floorId, buildingId, cityId
        // and streetId as they were.
        AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
        if (addr != null) {
            if (addr.getPoint().getIntX() == state.poiDetail.geo.getIntX()
                    && addr.getPoint().getIntY() == state.poiDetail.geo.getIntY()) {
                state.addrResult = addr;
                state.fromSearchBox = true;
                state.isAddrResult = true;
                state.searchType = 44;
                state.poiDetail.type = 9;
                state.poiDetail.name = DEFAULT_POI_NAME;
                state.poiDetail.addr = state.addrResult.address;
                state.poiDetail.nearby = state.addrResult.nearby;
                state.pano = state.addrResult.pano;
                state.indoorPano = state.addrResult.indoorPano;
                notifyChange(2);
            }
        } else {
            reverseGeocode();
        }
    }

    /**
     * 切换到详情页面
     */
    public void openDetailPage(boolean fromDetailSearch, PoiDetailCallback listener) {
        // Builds the page arguments from the state and picks the page class from getDetailPageType
        // (1, 2, 3 or 30). It hands the result to listener.onDetailReady. For any other type the
        // listener is not called.
        if (!TextUtils.isEmpty(getStateHolder().placeName)) {
            StatisticsManager.getInstance().addArg("cat", getStateHolder().placeName);
        }
        StatisticsManager.getInstance().addLog("dfloatr_detail");
        Bundle args = PoiBundleFactory.buildDetailBundle(state);
        args.putBoolean("from_map", true);
        // fromDetailSearch adds the detail protobuf saved by the key-6 callback, so the page can
        // render from it without searching again.
        if (fromDetailSearch) {
            args.putBoolean("frompb", true);
            args.putInt("search_type", 6);
            args.putByteArray("pb_data", state.detailPbData);
        }
        if (dySrc != -1)
            args.putInt("dy_src", dySrc);
        if (dyStge != -1)
            args.putInt("dy_stge", dyStge);
        if (!TextUtils.isEmpty(adLog))
            args.putString("ad_log", adLog);
        PoiDetailViewModel viewModel = new PoiDetailViewModel();
        switch (PoiBundleFactory.getDetailPageType(state.poiDetail, state.entryType)) {
            case 1: {
                // A detailFlag of "1" always uses the default detail page. Otherwise
                // PoiComponentDispatcher gets the first chance, and its false return falls back to
                // the same default page.
                if (!TextUtils.isEmpty(state.detailFlag) && "1".equals(state.detailFlag)) {
                    PoiDetailPage page = new PoiDetailPage();
                    viewModel.setBaseFragment(page);
                    page.setArguments(args);
                    listener.onDetailReady(viewModel);
                } else {
                    if (!PoiComponentDispatcher.getInstance().openPoiDetail(getStateHolder().placeName,
                            getStateHolder(), listener, args)) {
                        PoiDetailPage page = new PoiDetailPage();
                        viewModel.setBaseFragment(page);
                        page.setArguments(args);
                        listener.onDetailReady(viewModel);
                    }
                }
                break;
            }
            case 2: {
                Activity containerActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
                PoiPlaceBottomBar bottomBar;
                PoiPlaceDetailPage page = new PoiPlaceDetailPage();
                // Without a container activity the bottom bar cannot be created, so the listener
                // is never called for this page type.
                if (containerActivity != null) {
                    bottomBar = new PoiPlaceBottomBar(containerActivity);
                    bottomBar.setAddPlaceVisibility(View.VISIBLE);
                    bottomBar.setReportErrorVisibility(View.GONE);
                    viewModel.setBottomBarView(bottomBar);
                    viewModel.setBaseFragment(page);
                    page.setArguments(args);
                    listener.onDetailReady(viewModel);
                }
                break;
            }
            case 3: {
                // List searches (21 and 11) also pass the whole current result so the station page
                // can show it. A single station, or a station without stationNum outside list
                // searches, uses the first station page. Every other case uses
                // BusStationDetailPage2.
                if ((state.searchType == 21 || state.searchType == 11)
                        && args != null && state.poiResult != null) {
                    args.putByteArray("poiresult_pb_data", state.poiResult.toByteArray());
                }
                if (state.isSingleDetail || (null != state.poiDetail
                        && TextUtils.isEmpty(state.poiDetail.stationNum)
                        && state.searchType != 21 && state.searchType != 11)) {
                    BusStationDetailPage page = new BusStationDetailPage();
                    viewModel.setBaseFragment(page);
                    page.setArguments(args);
                    listener.onDetailReady(viewModel);
                } else {
                    BusStationDetailPage2 page = new BusStationDetailPage2();
                    viewModel.setBaseFragment(page);
                    page.setArguments(args);
                    listener.onDetailReady(viewModel);
                }
                break;
            }
            case 30: {
                PoiBusDetailPage page = new PoiBusDetailPage();
                viewModel.setBaseFragment(page);
                page.setArguments(args);
                listener.onDetailReady(viewModel);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示动态覆盖物
     **/
    private void refreshDynamicOverlay(String poiUid) {
        // Redraws the dynamic overlay for one uid with setShouldDel(true). clearDynamicHeader uses
        // it to replace the click overlay drawn by showClickDynamicOverlay.
        PoiDynamicMapOverlay mapOverlay = MapViewFactory.getInstance()
                .getMapView()
                .getOverlay(PoiDynamicMapOverlay.class);

        mapOverlay.setScene(2);
        mapOverlay.setPoiUid(poiUid);
        mapOverlay.setShouldDel(true);
        mapOverlay.SetOverlayShow(true);
        mapOverlay.UpdateOverlay();
    }

    private void showClickDynamicOverlay(@org.jetbrains.annotations.NotNull Inf pbData) {
        PoiDynamicMapOverlay mapOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(PoiDynamicMapOverlay.class);
        // The dynamicclick bytes become the overlay's extra data, and setIsAddContent(true) draws
        // them on top. refreshPoiOverlay draws list data with setIsAddContent(false).
        byte[] extP = pbData.getContent().getDynamicclick().toByteArray();

        mapOverlay.setScene(2);
        mapOverlay.setPoiUid(pbData.getContent().getUid());
        mapOverlay.setExtData(extP);
        mapOverlay.setIsAddContent(true);
        mapOverlay.SetOverlayShow(true);
        mapOverlay.UpdateOverlay();
    }

    /**
     * 是否需要请求POI详情
     */
    public boolean needRequestPoi() {
        boolean need = false;
        // Entry type 3 never asks for a detail request. A placeName of "needRequestPoi" always
        // does.
        if (state.entryType != 3) {
            if (!TextUtils.isEmpty(state.placeName) && state.placeName.equals("needRequestPoi")) {
                need = true;
            } else {
                // For a loaded protobuf list result (detailState 3, searchType 11), the current
                // item's ext srcName of "needRequestPoi" returns true at once.
                if (state.detailState == 3 && state.fromPb && state.poiResult != null && state.searchType == 11) {
                    if (state.poiResult.getContentsCount() > state.poiIndex) {
                        Contents contents = state.poiResult.getContents(state.poiIndex);
                        if (contents != null && contents.hasExt() && contents.getExt().hasSrcName()) {
                            String srcName = contents.getExt().getSrcName();
                            if (!TextUtils.isEmpty(srcName) && srcName.equals("needRequestPoi")) {
                                return true;
                            }
                        }
                    }
                } else if ((state.fromSearchBox || state.fromPb) && state.searchType != 510
                        || state.poiDetail.type == 5
                        || state.poiDetail.type == 10
                        || state.poiDetail.type == 9
                        || TextUtils.isEmpty(state.poiDetail.uid)
                        || state.poiFlag == 1) {
                    return need;
                }
                need = true;
            }
        }
        return need;
    }

    /**
     * 清除点击动态覆盖物
     */
    public void clearDynamicHeader() {
        // Works only when the stored Inf had a non-empty dynamicclick list. The Inf is dropped
        // afterwards, so a second call does nothing.
        if (state.dynamicClickInf != null && state.dynamicClickInf.getContent().getDynamicclick() != null
                && state.dynamicClickInf.getContent().getDynamicclick().size() != 0) {
            refreshDynamicOverlay(state.dynamicClickInf.getContent().getUid());
            state.dynamicClickInf = null;
        }
    }

    /**
     * 发起POI详情检索
     */
    public void fillSearchArgs(Bundle args) {
        // Sends the POI detail search for the current uid, with x and y as decimal strings, and a
        // null Bundle is replaced by an empty one. The answer arrives in poiSearchResponse, where
        // it is applied only while detailState is 2.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("x", Integer.toString(state.poiDetail.geo.getIntX()));
        args.putString("y", Integer.toString(state.poiDetail.geo.getIntY()));
        PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(state.poiDetail.uid, args);
        // The click parameter is on for marker clicks outside entry type 5000. For entry type 5000
        // it is on only for fromType 17 or 8; other fromTypes leave the wrapper's default. In
        // every remaining case it is off.
        if (state.entryType != 5000 &&
                TextUtils.equals(args.getString("cl_src"), "marker")) {
            wrapper.setShouldAddClickParam(true);
        } else if (state.entryType == 5000) {
            if (state.fromType == 17 || state.fromType == 8) {
                wrapper.setShouldAddClickParam(true);
            }
        } else {
            wrapper.setShouldAddClickParam(false);
        }
        wrapper.setGeoname(state.poiDetail.name);

        SearchControl.searchRequest(wrapper, poiSearchResponse);
    }

    public void showCityChange() {
        // Toasts the new city name only for list searches from the search box. It does so only
        // when updateResult accepts the result and the previous and current city codes differ.
        if (state.fromSearchBox && (state.searchType == 21 || state.searchType == 11)) {
            PoiResult result = getCurrentPoiResult();
            if (result != null && PoiResultCache.getInstance().updateResult(result, 1)) {
                if (result.hasPreviousCity() && result.hasCurrentCity()
                        && result.getPreviousCity().getCode() != result
                        .getCurrentCity().getCode()) {
                    MToast.show(activity, "切换到"
                            + result.getCurrentCity().getName());
                }
            }
        }
    }

    public void fitMapToPoi(int width, int height, PageScrollStatus mScrollStatus) {
        MapStatus newMapStatus;
        // searchType 302 restores the saved map status. Every other type calls
        // computeMapStatusWithSize, which also applies the status to the map view.
        if (state.searchType == 302) {
            newMapStatus = state.savedMapStatus;
        } else {
            newMapStatus = computeMapStatusWithSize(width, height, mScrollStatus);
        }
        PoiResult result = getPoiResultForList(true);
        refreshPoiOverlay(result, newMapStatus, false);
        // The animation-finish event is posted 500 ms later so listeners run after the map has
        // moved.
        BMEventBus.getInstance().postDelay(new MapAnimationFinishEvent(), 500);
    }

    public PoiResult getPoiResultForList(boolean isList) {
        PoiResult result = null;
        // Outside a list context, or when isPoiList is false, only the single marker is drawn, the
        // child overlay is cleared and null is returned. refreshPoiOverlay treats that null by
        // resetting the recommend layer.
        if ((!state.fromSearchBox && !state.fromPb
                && !state.backFromSearch && !state.backFromPb)
                || !state.isPoiList) {
            refreshMarker();
            clearChildItemOverlay();
        } else {
            // In the list branch at least one of the four from/back flags is set, so the result is
            // always getCurrentPoiResult().
            if (!state.fromSearchBox
                    && !state.backFromSearch) {
                if (state.fromPb
                        || state.backFromPb) {
                    result = getCurrentPoiResult();
                }
            } else {
                result = getCurrentPoiResult();
            }
            if (!state.fromDetailPage) {
                showPoiBkg();
            }
            // Map mode (isList false) draws the single marker. List mode hides the itemized
            // markers, so only the list overlays show.
            if (!isList) {
                refreshMarker();
            } else {
                hideItemizedOverlay();
            }
            showChildOverlay(state.poiIndex);
        }
        return result;
    }

    public MapStatus moveMapToPoi(boolean isMapMove, PageScrollStatus mScrollStatus) {
        // Moves the map without animation and always refreshes the overlays.
        return refreshMapAndOverlays(isMapMove, true, false, mScrollStatus);
    }

    /**
     * 刷新地图显示
     **/
    public MapStatus refreshMapAndOverlays(boolean isMapMove, boolean needRefreshOverlay,
                                           boolean isMapAnim, PageScrollStatus mScrollStatus) {
        // Called for its drawing side effects even when the list result it returns is null.
        PoiResult poiResult = getPoiResultForList(false);
        boolean isFocus = false;

        if (state.isPoiList) {
            // List searches 11 and 21 notify code 3 and focus the current item on the dynamic
            // overlay. Other list types notify code 5 without focus.
            if (state.searchType != 11 && state.searchType != 21) {
                notifyChange(5);
                isFocus = false;
            } else {
                notifyChange(3);
                isFocus = true;
            }
        }

        MapStatus newMapStatus = computeMapStatus(mScrollStatus);

        // Animated moves go through MapStatusEvent2 over 300 ms. Plain moves set the status on the
        // map view directly and are skipped when no view exists.
        if (isMapMove && isMapAnim) {
            MapStatusEvent2 status = new MapStatusEvent2(newMapStatus, 300L);
            BMEventBus.getInstance().post(status);
        } else if (isMapMove) {
            MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
            if (view != null)
                view.setMapStatus(newMapStatus);
        }
        // 显示覆盖物
        if (needRefreshOverlay || !needRequestPoi()) {
            refreshPoiOverlay(poiResult, newMapStatus, isFocus);
        }
        BMBarManager.getInstance().updateOverlay();

        BMEventBus.getInstance().postDelay(new MapAnimationFinishEvent(), 500);
        return newMapStatus;
    }

    /**
     * 移除地图上的所有Marker点覆盖物
     */
    public void clearOverlays() {
        // Each overlay is cleared only while it is shown, so calling this twice is harmless.
        PoiOverlay poiOverlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiOverlay.class);
        PoiBkgOverlay bkgOverlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiBkgOverlay.class);
        if (poiOverlay != null && poiOverlay.IsOverlayShow()) {
            poiOverlay.clear();
            poiOverlay.SetOverlayShow(false);
            poiOverlay.UpdateOverlay();
        }
        if (bkgOverlay != null && bkgOverlay.IsOverlayShow()) {
            bkgOverlay.clear();
            bkgOverlay.SetOverlayShow(false);
            bkgOverlay.UpdateOverlay();
        }

        if (shouldRefreshOverlay) {
            clearDynamicOverlay();
        }
        // The style is reset to 0 unless the mode was changed outside the search box, or a detail
        // search is still pending. setMapStyle still forces traffic style when traffic is on.
        if ((!changeMode || state.fromSearchBox)
                && !detailSearchPending) {
            setMapStyle(0);
        }

        clearChildItemOverlay();
        //清除小标注
        hideItemizedOverlay();

        clearBusLineOverlay();
        BMBarManager.getInstance().clearOverlay();
    }

    /**
     * 清除动态覆盖物
     */
    public void clearDynamicOverlay() {
        PoiDynamicMapOverlay mapOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(PoiDynamicMapOverlay.class);
        if (mapOverlay != null && mapOverlay.IsOverlayShow()) {
            mapOverlay.clear();
            mapOverlay.SetOverlayShow(false);
            mapOverlay.UpdateOverlay();
        }
    }

    /**
     * 移除小标注和公交路线覆盖物
     */
    public void clearBusLineOverlay() {
        // removeAll drops every itemized item, including the "mark" and "center" items.
        // hideItemizedOverlay only hides them.
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BusLineOverlay busOverlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(BusLineOverlay.class);
        if (busOverlay != null && busOverlay.IsOverlayShow()) {
            busOverlay.clear();
            busOverlay.SetOverlayShow(false);
            busOverlay.UpdateOverlay();
        }
    }

    /**
     * 隐藏小标注
     */
    public void hideItemizedOverlay() {
        BaiduMapItemizedOverlay.getInstance().hide();
    }

    /**
     * 移除子点覆盖物
     */
    public void clearChildItemOverlay() {
        PoiChildItemOverlay childItemOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(PoiChildItemOverlay.class);
        if (childItemOverlay != null && childItemOverlay.IsOverlayShow()) {
            childItemOverlay.clear();
            childItemOverlay.SetOverlayShow(false);
            childItemOverlay.UpdateOverlay();
        }
    }

    public MapStatus computeMapStatus(PageScrollStatus status) {
        MapStatus curMapStatus = null;
        // Returns null when the POI has no coordinate. Otherwise it edits and returns the status
        // object obtained from MapInfoProvider, starting from the current level.
        if (state.poiDetail != null && state.poiDetail.geo != null) {
            positionFixed = false;
            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);

            GeoPoint point = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            curMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
            float level = curMapStatus.level;

            // Fitting to the whole result applies only to list pages from the search box or
            // protobuf that show a current result and are neither an address result, a single
            // detail nor reached from a detail page.
            if ((state.fromSearchBox || state.fromPb)
                    && state.isPoiList && !state.isAddrResult
                    && getCurrentPoiResult() != null && !state.isSingleDetail && !state.fromDetailPage) {
                // The usable area is the screen width minus 100 dp, and the height without the
                // bottom bar minus getBottomHeight() dp.
                int width = activity.getResources().getDisplayMetrics().widthPixels
                        - DisplayUtil.dipToPxDefault(100);
                int height = PoiLayoutUtils.getHeightMinusBottomBar(activity)
                        - DisplayUtil.dipToPxDefault(getBottomHeight());
                SearchUtil.BoundResult result = SearchUtil.getServerBoundLevel(
                        getCurrentPoiResult(), state.accFlag, width, height);
                // The server's bound is used only when its level and both centre coordinates are
                // positive. The level is capped at 19.
                if (result.level > 0 && result.centerX > 0 && result.centerY > 0) {
                    level = result.level;
                    if (getCurrentPoiResult() != null && level > 19.0F) {
                        level = 19.0F;
                    }
                    curMapStatus.centerPtX = result.centerX;
                    curMapStatus.centerPtY = result.centerY;
                    if (status == PageScrollStatus.BOTTOM || status == null) {
                        // Raises the list centre into the free area above the panel. Example:
                        // usable height 2000, area height 1200 and 60 dp equal to 180 px give 1000
                        // - (600 + 180) = 220.
                        int offset = DisplayUtil.getUsableHeight(activity) / 2
                                - (height / 2 + DisplayUtil.dipToPx(60, activity));
                        curMapStatus.yOffset = offset;
                        positionFixed = true;
                    } else {
                        curMapStatus.yOffset = 0;
                    }
                } else {
                    MapBound bound = SearchUtil.getPoiResultBound(getCurrentPoiResult(), state.accFlag);
                    if (bound != null) {
                        // A bound with equal corners means the results share one point, which has
                        // no size to zoom to, so level 15 is used.
                        if ((bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX())
                                && (bound.leftBottomPt.getIntY() == bound.rightTopPt.getIntY())) {
                            level = 15.0F;
                        } else {
                            level = MapInfoProvider.getMapInfo().getZoomToBound(bound);
                        }
                        if (level > 19.0F) {
                            level = 19.0F;
                        }
                    }
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                }
            } else {
                // Outside list fitting, a stored positive mapLevel wins. Otherwise forceMaxLevel
                // or an address point zooms to 19, and if neither applies the current level is
                // kept.
                if (state.mapLevel > 0) {
                    level = state.mapLevel;
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                } else {
                    if ((state != null && state.forceMaxLevel) ||
                            state.isAddr) {
                        level = 19.0F;
                    }
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                    if (state.useMapLevel && state.mapLevel > 0) {
                        level = state.mapLevel;
                    }
                }
            }

            curMapStatus.level = level;

            // Coming from a detail page raises the level to at least 16, so level 14 becomes 16
            // while 17 stays 17.
            if (state.fromDetailPage) {
                // 详情页设定级别
                if (curMapStatus.level < 16.0F) {
                    curMapStatus.level = 16.0F;
                }
            }
        }

        return curMapStatus;
    }

    /**
     * Works like computeMapStatus but uses the caller's size and scroll status and leaves
     * positionFixed unchanged. It applies the result to the map view itself.
     */
    public MapStatus computeMapStatusWithSize(int width, int height, PageScrollStatus status) {
        MapStatus curMapStatus = null;
        if (state.poiDetail != null && state.poiDetail.geo != null) {

            MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);

            GeoPoint point = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            curMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
            float level = curMapStatus.level;

            if ((state.fromSearchBox || state.fromPb)
                    && state.isPoiList && !state.isAddrResult
                    && getCurrentPoiResult() != null && !state.isSingleDetail && !state.fromDetailPage) {
                SearchUtil.BoundResult result = SearchUtil.getServerBoundLevel(
                        getCurrentPoiResult(), state.accFlag, width, height, status);
                if (result.level > 0 && result.centerX > 0 && result.centerY > 0) {
                    level = result.level;
                    if (getCurrentPoiResult() != null && level > 19.0F) {
                        level = 19.0F;
                    }
                    curMapStatus.centerPtX = result.centerX;
                    curMapStatus.centerPtY = result.centerY;
                } else {
                    MapBound bound = SearchUtil.getPoiResultBound(getCurrentPoiResult(), state.accFlag, status);
                    if (bound != null) {
                        if ((bound.leftBottomPt.getIntX() == bound.rightTopPt.getIntX())
                                && (bound.leftBottomPt.getIntY() == bound.rightTopPt.getIntY())) {
                            level = 15.0F;
                        } else {
                            // Fits the bound to the width and height passed in, not to the screen.
                            level = MapInfoProvider.getMapInfo().getZoomToBound(bound, width, height);
                        }
                        if (level > 19.0F) {
                            level = 19.0F;
                        }
                    }
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                }
            } else {
                if (state.mapLevel > 0) {
                    level = state.mapLevel;
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                } else {
                    if ((state != null && state.forceMaxLevel) ||
                            state.isAddr) {
                        level = 19.0F;
                    }
                    curMapStatus.centerPtX = point.getLongitude();
                    curMapStatus.centerPtY = point.getLatitude();
                }
            }

            curMapStatus.level = level;

            if (state.fromDetailPage) {
                // 详情页设定级别
                if (curMapStatus.level < 16.0F) {
                    curMapStatus.level = 16.0F;
                }
            }

            // Only the MID panel position offsets the centre. Example: usable height 2000, height
            // 800 and 65 dp equal to 195 px give 1000 - (400 + 195) = 405. Every other position
            // sets the offset to 0.
            if (status == PageScrollStatus.MID) {
                int offset = DisplayUtil.getUsableHeight(activity) / 2
                        - (height / 2 + DisplayUtil.dipToPx(65, activity));
                curMapStatus.yOffset = offset;
            } else {
                curMapStatus.yOffset = 0;
            }

            MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
            view.setMapStatus(curMapStatus);
        }

        return curMapStatus;
    }

    private void showPoiResult(PoiResult result) {
        if (result != null) {
            showPoiOverlay(result); // 标注点
        }
    }

    private void showCenterMarker() {
        // Draws the search-centre marker only for searches 21, 11 and 510 with a non-zero centre.
        // It is added at most once, found by its "center" title.
        if ((state.searchType == 21 || state.searchType == 11 || state.searchType == 510)
                && state.centerX != 0 && state.centerY != 0) {
            GeoPoint geo = new GeoPoint(state.centerY, state.centerX);
            OverlayItem itemInfo = new OverlayItem(geo, "center", "");
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.icon_center_point);
            itemInfo.setMarker(drawable);
            ArrayList<OverlayItem> items = BaiduMapItemizedOverlay.getInstance().getAllItem();
            if (items != null && !items.isEmpty()) {
                boolean have = false;
                for (OverlayItem overlayItem : items) {
                    if (overlayItem.getTitle().equals("center")) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    BaiduMapItemizedOverlay.getInstance().addItem(itemInfo);
                    BaiduMapItemizedOverlay.getInstance().show();
                }
            } else {
                BaiduMapItemizedOverlay.getInstance().addItem(itemInfo);
                BaiduMapItemizedOverlay.getInstance().show();
            }
        }
    }

    private void showPoiOverlay(PoiResult result) {
        PoiOverlay overlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiOverlay.class);
        if (overlay != null) {
            // The acc flag is 1 only when accFlag is set, isInside is false and accClickMoreShow
            // is false. It is 0 in every other case.
            if (state.accFlag) {
                if (!isInside && !state.accClickMoreShow) {
                    overlay.setAccFlag(1);
                } else {
                    overlay.setAccFlag(0);
                }
            } else {
                overlay.setAccFlag(0);
            }

            if (state.searchType == 21 || state.searchType == 11 || state.searchType == 510) {
                if (state.centerX != 0 && state.centerY != 0) {
                    overlay.setCenterFlag(1);
                    Point centerPoint = new Point(state.centerX, state.centerY);
                    overlay.setCenterPoint(centerPoint);
                } else {
                    overlay.setCenterFlag(0);
                }
            } else {
                overlay.setCenterFlag(0);
            }

            overlay.setSingPoi(state.singlePoi);
            overlay.setSingPoiIndex(state.singlePoiIndex);
            // getChildContents passes the child items (poi types 2 and 4) of every page, and the
            // full page list goes in as protobuf data.
            overlay.setUselessData(getChildContents());
            overlay.setPbData(state.poiResultList);
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    public void scheduleDynamicRefresh() {
        // Waits 300 ms on the shared scheduled executor, then redraws the click overlay if the
        // state still holds one. The Inf is read when the task runs, so a clearDynamicHeader in
        // between cancels the redraw.
        BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                Inf clickInf = state != null ? state.dynamicClickInf : null;
                if (clickInf != null) {
                    showClickDynamicOverlay(clickInf);
                }
            }
        }, 300L, TimeUnit.MILLISECONDS);
    }

    /**
     * 刷新Poi覆盖层
     **/
    public void refreshPoiOverlay(PoiResult result, MapStatus status, boolean isFocus) {

        // Handles three cases: no result resets the recommend layer; a result with image ext
        // drives the dynamic overlay; a result without it draws the plain POI overlay. The first
        // two also schedule the delayed click-overlay redraw.
        if (result == null) {
            RecommendModel.getInstance().resetMapLayer();
            scheduleDynamicRefresh();
        } else if (result.hasImgeExt()) {
            byte[] b = result.getImgeExt().toByteArray();
            try {
                // A header that fails to parse is ignored and the rest of the method still runs
                // with the same bytes.
                DynamicHeaderMessage head = DynamicHeaderMessage.parseFrom(b);
                byte[] data = head.getSelfmapPbRes().toByteArray();
                if (data != null) {
                    MyMapController.getInstance().applyExtData(data);
                }
            } catch (Exception e) {
            }

            PoiOverlayUtils.applyRecommendSwitch(b);
            PoiDynamicMapOverlay mapOverlay = MapViewFactory.getInstance()
                    .getMapView().getOverlay(PoiDynamicMapOverlay.class);
            if (mapOverlay != null) {
                mapOverlay.setIsAddContent(false);
                mapOverlay.setPoiResultList(state.poiResultList);
                mapOverlay.setData(PoiResult.class.getCanonicalName());
                // An out-of-range poiIndex leaves the overlay's uid unset instead of reading past
                // the list.
                if (state.poiIndex < result.getContentsCount()) {
                    mapOverlay.setPoiUid(result.getContents(state.poiIndex).getUid());
                }
                if (result.hasOption()) {
                    mapOverlay.setQid(result.getOption().getQid());
                }
                mapOverlay.setScene(2);
                // The first call is overwritten at once, so only the recommend-layer setting
                // decides whether ads show.
                mapOverlay.setShowAd(false);
                mapOverlay.setShowAd(GlobalConfig.getInstance().isRecommandLayerOn());
                if (status != null) {
                    mapOverlay.setLevel(status.level);
                    mapOverlay.setX(status.centerPtX);
                    mapOverlay.setY(status.centerPtY);
                }

                if (state.accFlag) {
                    if (!isInside && !state.accClickMoreShow) {
                        mapOverlay.setIsAccShow(true);
                    } else {
                        mapOverlay.setIsAccShow(false);
                    }
                } else {
                    mapOverlay.setIsAccShow(false);
                }
                mapOverlay.SetOverlayShow(true);
                mapOverlay.UpdateOverlay();

                // Focus uses the current index and uid, so the selected item is highlighted after
                // the overlay update.
                if (isFocus) {
                    mapOverlay.setFocus(getStateHolder().poiIndex,
                            true, getStateHolder().poiDetail.uid);
                }

                showCenterMarker();
            } else {
                showPoiResult(result);
            }
            scheduleDynamicRefresh();
        } else {
            // 标注点
            showPoiResult(result);
        }
    }

    /**
     * 展示某个POI的子点覆盖物
     */
    private void showChildOverlay(int poiIndex) {
        PoiChildItemOverlay mChildOverlay = MapViewFactory.getInstance()
                .getMapView().getOverlay(PoiChildItemOverlay.class);
        if (mChildOverlay != null) {
            mChildOverlay.setPoiIndex(poiIndex);
            mChildOverlay.setData(PoiResult.class.getCanonicalName());
            mChildOverlay.SetOverlayShow(true);
            mChildOverlay.setShowSpecialChild(false);
            mChildOverlay.UpdateOverlay();
        }
    }

    private void showPoiBkg() {
        if (isPoiBkgEligible()) {
            PoiBkgOverlay overlay = MapViewFactory.getInstance().getMapView()
                    .getOverlay(PoiBkgOverlay.class);
            if (overlay != null) {
                String data = (String) SearchResolver.getInstance().querySearchResult(15, 0);
                PoiBKGResult result = (PoiBKGResult) SearchResolver.getInstance().querySearchResult(15, 1);
                // New data is set only when the cached keyword equals the current search key. The
                // overlay is still shown and updated either way, keeping its earlier data.
                if (data != null && result != null && result.mKeyWord.equals(state.searchKey)) {
                    overlay.setData(data);
                }
                overlay.SetOverlayShow(true);
                overlay.UpdateOverlay();
            }
        }
    }

    /**
     * 刷新地点标记
     **/
    public void refreshMarker() {
        if (state.poiDetail != null && state.poiDetail.geo != null) {
            GeoPoint geo = new GeoPoint(state.poiDetail.geo.getIntY(), state.poiDetail.geo.getIntX());
            OverlayItem itemInfo = new OverlayItem(geo, "mark", "");
            // Address points get the focus marker drawable. Other points keep the OverlayItem's
            // default marker.
            if (state.isAddr) {
                itemInfo.setMarker(activity.getResources().getDrawable(
                        R.drawable.icon_focus_marka));
            } else if (!TextUtils.isEmpty(state.poiDetail.uid) && isModified() && state.poiFlag != 1
                    && !MapViewFactory.getInstance().getMapView().isStreetRoad()) {
                StreetThumbnailLoader loader = ssiuByUid.get(state.poiDetail.uid);
                if (loader == null) {
                    loader = new StreetThumbnailLoader(state.poiDetail.uid);
                    ssiuByUid.put(state.poiDetail.uid, loader);
                }
                loader.startLoad();
            }
            ArrayList<OverlayItem> items = BaiduMapItemizedOverlay.getInstance().getAllItem();
            // An existing "mark" item is moved only when its point differs, so repeated calls for
            // the same point do not refresh the map. A missing item is added and the overlay is
            // shown.
            if (items != null && !items.isEmpty()) {
                boolean have = false;
                for (OverlayItem overlayItem : items) {
                    if (overlayItem.getTitle().equals("mark")) {
                        have = true;
                        if (!overlayItem.getPoint().equals(geo)) {
                            overlayItem.setGeoPoint(itemInfo.getPoint());
                            overlayItem.setMarker(itemInfo.getMarker());
                            overlayItem.setAnimate(itemInfo.getAnimate());
                            BaiduMapItemizedOverlay.getInstance().updateItem(overlayItem);
                            MapViewFactory.getInstance().getMapView()
                                    .refresh(BaiduMapItemizedOverlay.getInstance());
                        }
                        break;
                    }
                }
                if (!have) {
                    BaiduMapItemizedOverlay.getInstance().addItem(itemInfo);
                    BaiduMapItemizedOverlay.getInstance().show();
                }
            } else {
                BaiduMapItemizedOverlay.getInstance().addItem(itemInfo);
                BaiduMapItemizedOverlay.getInstance().show();
            }
        }
    }

    /**
     * poi是否被修改过
     */
    public boolean isModified() {
        int ismodified = 0;
        // List searches read the flag from the current list item, while search type 6 and address
        // results read it from poiDetail. Any other type counts as unmodified.
        if (state.searchType == 11 || state.searchType == 21) {
            PoiResult.Contents content = PoiBundleFactory.getCurrentContents(state);
            if (content != null) {
                ismodified = content.getIsmodified();
            }
        } else if (state.searchType == 6
                || state.isAddrResult) {
            ismodified = state.poiDetail.ismodified;
        }
        return ismodified != 0;
    }

    /**
     * POI搜索的热点是否符合条件
     */
    private boolean isPoiBkgEligible() {
        boolean eligible = false;
        // The current or back search type must be 11, 21 or 510, and the current result must allow
        // hot-spots: no option, or getOpGel true.
        if (state.searchType == 11
                || state.searchType == 21
                || state.searchType == 510
                || state.backSearchType == 11
                || state.backSearchType == 21
                || state.backSearchType == 510) {
            PoiResult result = getCurrentPoiResult();
            if (result != null) {
                if (result.getOption() == null || result.getOption().getOpGel()) {
                    eligible = true;
                }
            }
        }
        return eligible;
    }

    /**
     * 热点搜索
     */
    public int searchPoiBkg() {
        int status = 0;
        PoiBkgOverlay bkgOverlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(PoiBkgOverlay.class);
        if (bkgOverlay != null) {
            // A search is sent only while the background overlay is already visible, the result is
            // eligible and the key is non-empty.
            if (bkgOverlay.IsOverlayShow()
                    && isPoiBkgEligible()
                    && !TextUtils.isEmpty(state.searchKey)) {
                // The trimmed key is written back into the state, so showPoiBkg's keyword
                // comparison uses it too. Example: "  cafe " becomes "cafe", whose length of 4
                // passes the 1 to 99 check.
                state.searchKey = state.searchKey.trim();
                if (state.searchKey.length() != 0
                        && state.searchKey.length() <= MAX_KEYWORD_LENGTH) {
                    MapStatus curMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                    String[] strXY = SearchUtil.getPoiBkgUrl(curMapStatus);
                    if (strXY != null && strXY.length > 0) {
                        bkgOverlay.UpdateOverlay();
                        SearchControl.searchRequest(
                                new GeneralPOISearchWrapper(state.searchKey, strXY, 5),
                                bkgSearchResponse);
                    }

                }
            }
        }

        return status;
    }

    public static boolean hasTreasureIcon(PoiResult.Contents content) {
        // Each has-check guards the next getter, so a missing ext, adv info or op info gives false
        // instead of a default message.
        return content != null &&
                content.hasExt() &&
                content.getExt().hasAdvInfo() &&
                content.getExt().getAdvInfo().hasOpInfo() &&
                content.getExt().getAdvInfo().getOpInfo().hasIcon();
    }

    public void logTreasureShow() {
        PoiResult result = getCurrentPoiResult();
        if (result != null && result.getContentsList() != null) {
            // Logs one "treasureShow" event, with its adId, for each item on the current page that
            // has a treasure icon.
            for (int i = 0; i < result.getContentsCount(); i++) {
                PoiResult.Contents contents = result.getContents(i);
                if (hasTreasureIcon(contents)) {

                    ControlLogStatistics.getInstance().addArg("adId",
                            contents.getExt().getAdvInfo().getOpInfo().getAdvid());
                    ControlLogStatistics.getInstance().addLog("PoiListPG.treasureShow");
                    ThirdStatistics.getInstance().onEvent("treasure_show", "poilist");
                }
            }
        }
    }

    public void navigateToPoiList() {
        // When component info exists, PoiComponentDispatcher may open the list itself. A true
        // return ends the method, and false falls back to the built-in PoiListPage.
        if (state.componentInfo != null) {
            String searchFrom = "";
            // Only the "push" search source is forwarded. Every other source is sent as an empty
            // string or left out.
            if (!TextUtils.isEmpty(state.searchFrom)
                    && "push".equals(state.searchFrom)) {
                searchFrom = state.searchFrom;
            }

            int searchType;
            if (state.isNearbySearch) {
                searchType = 21;
            } else {
                searchType = 11;
            }

            if (PoiComponentDispatcher.getInstance().dispatchPoiSearch(getCurrentPoiResult(),
                    state.centerX, state.centerY, searchFrom,
                    state.searchKey, state.isNearbySearch, false, null, searchType, state.extBundle)) {
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page_index", state.pageIndex);
        bundle.putInt("result_key", 1);
        bundle.putString("search_key", state.searchKey);
        if (state.fromPb) {
            bundle.putBoolean("frompb", state.fromPb);
        }

        MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
        MapStatus curMapStatus = mapInfoProvider.getMapStatus();
        if (curMapStatus != null) {
            // The box spans SEARCH_RADIUS_M on each side of the truncated map centre, with the y
            // offsets as written. Centre (1000000, 2000000) gives left bottom (995000, 1995000)
            // and right top (1005000, 2005000).
            bundle.putInt("left_bottom_pt_x", (int) curMapStatus.centerPtX - SEARCH_RADIUS_M);
            bundle.putInt("left_bottom_pt_y", (int) curMapStatus.centerPtY - SEARCH_RADIUS_M);
            bundle.putInt("right_top_pt_x", (int) curMapStatus.centerPtX + SEARCH_RADIUS_M);
            bundle.putInt("right_top_pt_y", (int) curMapStatus.centerPtY + SEARCH_RADIUS_M);
            bundle.putInt("map_level", (int) curMapStatus.level);
        }
        bundle.putBoolean("is_sdk", state.isSdk);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        bundle.putInt("search_radius", SEARCH_RADIUS_M);
        bundle.putByteArray("pb_data", state.pbData);
        if (!TextUtils.isEmpty(state.searchFrom)
                && "push".equals(state.searchFrom)) {
            bundle.putString("search_from", state.searchFrom);
        }

        // The current location is truncated to whole units for loc_x and loc_y.
        bundle.putInt("loc_x",
                (int) LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("loc_y",
                (int) LocationManager.getInstance().getCurLocation(null).latitude);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);
        bundle.putString("place_name", state.placeName);
        bundle.putBundle("extBundle", state.extBundle);

        // is_addr_precise is sent only together with is_addr true.
        if (state.isAddr) {
            bundle.putBoolean("is_addr", true);
            bundle.putBoolean("is_addr_precise", state.isAddrPrecise);
        } else {
            bundle.putBoolean("is_addr", false);
        }
        TaskManagerFactory.getTaskManager().navigateTo(activity,
                PoiListPage.class.getName(), bundle);
    }

    /**
     * 获取当前的result
     */
    public PoiResult getCurrentPoiResult() {
        if (state.poiResultList != null) {
            List<PoiResult> list = state.poiResultList;
            // A resultIndex outside the page list falls back to poiResult. Example: two pages with
            // resultIndex 2 return poiResult, not a page.
            return state.resultIndex < list.size() ? list.get(state.resultIndex) : state.poiResult;
        }
        return state.poiResult;
    }

    /**
     * 获取多页搜索的结果
     */
    private List<PoiResult> getPoiResultList() {
        return state.poiResultList;
    }

    /**
     * 从state把PB数据拿到
     */
    public static Inf getInfFromState(PoiStateHolder state) {
        // Parses the stored protobuf when the page came from one. A failed parse or missing data
        // falls back to the cached key-6 result, and null is returned when neither exists.
        Inf result = null;
        if (state != null && state.pbData != null && state.fromPb) {
            try {
                result = Inf.parseFrom(state.pbData);
            } catch (Exception e1) {

            }
            if (result != null) {
                return result;
            }
        }

        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(6);
        result = null;
        if (item != null) {
            result = (Inf) item.messageLite;
        }
        if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    public void openWebShell(String url) {
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(activity,
                WebShellPage.class.getName(), args);
    }

    public List<Contents> getAccContents() {
        List<Contents> listTemp = new ArrayList<>();
        List<PoiResult> poiResultList = getPoiResultList();
        List<Contents> contentsList = null;
        // Collects the non-child items (poi types other than 2 and 4) from every page.
        if (poiResultList != null) {
            for (PoiResult poiResult : poiResultList) {
                contentsList = poiResult != null ? poiResult.getContentsList() : null;
                if (contentsList != null && !contentsList.isEmpty()) {
                    for (Contents poiInfo : contentsList) {
                        if (poiInfo.getPoiType() != 2
                                && poiInfo.getPoiType() != 4) {
                            listTemp.add(poiInfo);
                        }
                    }
                }
            }
        }
        // With no pages, the current result is filtered instead, keeping only acc-flagged items
        // while accFlag is set and the "more" list is hidden. Null is returned when there is no
        // current result or its contents list is null.
        if (listTemp.isEmpty()) {
            PoiResult poiresult = getCurrentPoiResult();
            List<Contents> accFlagInfos = new ArrayList<Contents>();
            List<Contents> data = null;
            if (poiresult != null)
                data = poiresult.getContentsList();
            if (data != null && !data.isEmpty()) {
                if (getStateHolder().accFlag && !getStateHolder().accClickMoreShow) {
                    for (int i = 0; i < data.size(); i++) {
                        Contents poiInfo = data.get(i);
                        if (poiInfo.getAccFlag() > 0
                                && poiInfo.getPoiType() != 2
                                && poiInfo.getPoiType() != 4) {
                            accFlagInfos.add(poiInfo);
                        }
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        Contents poiInfo = data.get(i);
                        if (poiInfo.getPoiType() != 2
                                && poiInfo.getPoiType() != 4) {
                            accFlagInfos.add(poiInfo);
                        }
                    }
                }
                data = accFlagInfos;
            }
            listTemp = data;
        }
        return listTemp;
    }

    /**
     * Returns the child items (poi types 2 and 4) of every page. It returns an empty list, never
     * null, and skips null entries.
     */
    public List<Contents> getChildContents() {
        List<Contents> arr = new ArrayList<Contents>();

        if (state == null || state.poiResultList == null
                || state.poiResultList.size() <= 0)
            return arr;

        for (PoiResult poiResult : state.poiResultList) {
            List<Contents> contentsList = null;
            if (poiResult != null)
                contentsList = poiResult.getContentsList();

            if (contentsList != null && contentsList.size() > 0) {
                for (int i = 0; i < contentsList.size(); ++i) {
                    Contents poiInfo = contentsList.get(i);
                    if (poiInfo == null)
                        continue;

                    if (poiInfo.getPoiType() == 2
                            || poiInfo.getPoiType() == 4) {
                        arr.add(poiInfo);
                    }
                }
            }
        }

        return arr;
    }

    /**
     * Finds the Children group whose father id equals the current item's uid. Null means no
     * current item or no matching group.
     */
    public List<Contents> getChildrenOfCurrent() {
        List<Contents> childrenList = null;
        if (getCurrentPoiResult() != null) {
            PoiResult poiresult = getCurrentPoiResult();

            if (poiresult != null) {
                Contents poiForDetail = PoiBundleFactory.getCurrentContents(state);
                if (poiForDetail == null)
                    return null;
                String uid = poiForDetail.getUid();
                List<Children> parentsList = poiresult.getChildrenList();
                if (parentsList != null && !parentsList.isEmpty()) {
                    for (int i = 0; i < parentsList.size(); i++) {
                        Children parent = parentsList.get(i);
                        if (uid != null && uid.equals(parent.getFaterId())) {
                            childrenList = parent.getChildrenContentList();
                            break;
                        }
                    }
                }
            }
        }
        return childrenList;
    }

    /**
     * Bundle for going back to the list page, rebuilt from the saved back fields plus the
     * back-navigation state.
     */
    public Bundle buildPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", state.backSearchType);
        bundle.putInt("poi_index", state.backPoiIndex);
        bundle.putString("uid", state.backPoiUid);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("search_box", state.backFromSearch);
        bundle.putBoolean("frompb", state.backFromPb);
        bundle.putByteArray("pb_data", state.pbData);
        bundle.putBoolean("from_map", true);
        bundle.putString("search_key", state.searchKey);
        bundle.putBoolean("fromtravel", state.fromTravel);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        putExtBundle(bundle);
        putBackState(bundle);

        return bundle;
    }

    public void putBackState(Bundle bundle) {
        // On the first hop (isBackEnable false) the current search becomes the back target. Later
        // hops copy the stored back fields, so a chain of pages still returns to the original
        // list. Example: list, then child, then child gives BackSearchType equal to the list's
        // type both times.
        if (!state.isBackEnable) {
            bundle.putBoolean("BackFromPb", state.fromPb);
            bundle.putBoolean("BackFromSearch", state.fromSearchBox);
            bundle.putInt("BackSearchType", state.searchType);
            bundle.putInt("BackPoiIndex", state.poiIndex);
            if (state.poiDetail != null) {
                bundle.putString("BackPoiUid", state.poiDetail.uid);
            } else {
                bundle.putString("BackPoiUid", state.backPoiUid);
            }
        } else {
            bundle.putBoolean("BackFromPb", state.backFromPb);
            bundle.putBoolean("BackFromSearch", state.backFromSearch);
            bundle.putInt("BackSearchType", state.backSearchType);
            bundle.putInt("BackPoiIndex", state.backPoiIndex);
            bundle.putString("BackPoiUid", state.backPoiUid);
        }
    }

    public void putExtBundle(Bundle bundle) {
        bundle.putBundle("extBundle", state.extBundle);
    }

    /**
     * 从地图上的点击事件，跳转到列表页
     *
     * @param newIndex  需要跳转到的Poi点的索引
     * @param pageIndex 页面索引
     */
    public Bundle buildPoiListArgs(int newIndex, int pageIndex) {
        Bundle bundle = new Bundle();
        if (state.isNearbySearch) {
            bundle.putInt("search_type", 21);
        } else {
            bundle.putInt("search_type", 11);
        }
        bundle.putInt("poi_index", newIndex);

        // The current flags are used unless back navigation is on or the current search is a 510
        // uid search. In those cases the stored back flags describe the list.
        if (!state.isBackEnable
                && state.searchType != 510) {
            bundle.putBoolean("search_box", state.fromSearchBox);
            bundle.putBoolean("frompb", state.fromPb);
        } else {
            bundle.putBoolean("search_box", state.backFromSearch);
            bundle.putBoolean("frompb", state.backFromPb);
        }
        bundle.putInt("pb_data_list_page_index", PoiBundleFactory.getListPageIndex(state));

        bundle.putByteArray("pb_data", state.pbData);

        bundle.putBoolean("is_sdk", state.isSdk);
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("fromtravel", state.fromTravel);
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);

        bundle.putString("search_key", state.searchKey);
        bundle.putInt("page_index", pageIndex);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);

        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        putExtBundle(bundle);
        bundle.putString("poidmpstatus", state.poiDmpStatus);
        bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return bundle;
    }

    /**
     * 跳转到子点页面
     *
     * @param currentPoiIndex 当前Poi点的索引
     * @param pageIndex       页面索引
     * @param newChildIndex   子点的索引
     */
    public Bundle buildChildArgs(int currentPoiIndex, int pageIndex, int newChildIndex) {
        // Child pages always use search type 11 and carry IsBackEnable together with the back
        // state, so the child page knows how to return.
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", 11);
        bundle.putBoolean("ispoichildfocus", true);
        bundle.putInt("poichildindex", newChildIndex);

        bundle.putInt("poi_index", currentPoiIndex);
        bundle.putInt("pb_data_list_page_index", PoiBundleFactory.getListPageIndex(state));

        if (!state.isBackEnable
                && state.searchType != 510) {
            bundle.putBoolean("search_box", state.fromSearchBox);
            bundle.putBoolean("frompb", state.fromPb);
        } else {
            bundle.putBoolean("search_box", state.backFromSearch);
            bundle.putBoolean("frompb", state.backFromPb);
        }
        bundle.putByteArray("pb_data", state.pbData);
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("is_sdk", state.isSdk);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("fromtravel", state.fromTravel);
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);

        bundle.putString("search_key", state.searchKey);
        bundle.putInt("page_index", pageIndex);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        putExtBundle(bundle);
        bundle.putString("poidmpstatus", state.poiDmpStatus);
        bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        bundle.putBoolean("IsBackEnable", state.isBackEnable);
        putBackState(bundle);

        return bundle;
    }

    /**
     * 从地图上的点击事件，跳转到列表页
     */
    public Bundle buildPoiListArgsByUid(String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", 510);

        bundle.putString("uid", uid);

        // Unlike buildPoiListArgs, only isBackEnable chooses between the current and the back
        // flags here.
        if (state.isBackEnable) {
            bundle.putBoolean("search_box", state.backFromSearch);
            bundle.putBoolean("frompb", state.backFromPb);
        } else {
            bundle.putBoolean("search_box", state.fromSearchBox);
            bundle.putBoolean("frompb", state.fromPb);
        }
        putBackState(bundle);

        bundle.putByteArray("pb_data", state.pbData);
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("is_poilist", true);
        bundle.putBoolean("is_nearby_search", state.isNearbySearch);
        bundle.putBoolean("fromtravel", state.fromTravel);

        bundle.putString("search_key", state.searchKey);
        bundle.putInt("page_index", state.pageIndex);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);

        if (state.accFlag) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }

        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);

        putExtBundle(bundle);
        return bundle;

    }

    /**
     * 从推荐Poi点的点击事件，跳转到详情页
     */
    public Bundle buildMapObjArgs(MapObj data) {

        // The regex "\\\\" matches one backslash, so every backslash is removed from the name.
        // Example: A\B becomes AB. This changes the MapObj passed in.
        data.strText = data.strText.replaceAll("\\\\", "");

        Bundle bundle = new Bundle();
        bundle.putString("poi_name", data.strText);
        bundle.putString("uid", data.strUid);
        bundle.putInt("poi_x", data.geoPt.getIntX());
        bundle.putInt("poi_y", data.geoPt.getIntY());
        bundle.putInt("node_type", data.nType);
        bundle.putBoolean("from_map", true);
        if (state.isPoiList) {
            bundle.putBoolean("is_poilist", true);
            bundle.putBoolean("is_nearby_search", state.isNearbySearch);
            bundle.putString("search_key", state.searchKey);
            bundle.putInt("page_index", state.pageIndex);
            bundle.putBoolean("fromtravel", state.fromTravel);
            bundle.putByteArray("pb_data", state.pbData);
            bundle.putString("qid", state.qid);
            bundle.putInt("center_pt_x", state.centerX);
            bundle.putInt("center_pt_y", state.centerY);

            if (state.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            // Sets IsBackEnable to true for the next page while putBackState still reads this
            // page's own flag.
            bundle.putBoolean("IsBackEnable", true);
            putBackState(bundle);
        }
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);
        putExtBundle(bundle);
        bundle.putBoolean("is_poi_dynamic", true);
        bundle.putString("ldata",
                PoiComponentDispatcher.getInstance().buildAdLogJson("DynamicRec",
                        data.ad, data.adstyle, data.puid, 0.0, 0.0));
        return bundle;
    }

    /**
     * 获取用户点击地图上的点，转换为poi data，并进入相应的详情页
     **/
    public Bundle buildGeoArgs(GeoPoint geo) {
        // Resets resultFlag before building the Bundle, as the other map-click builders do.
        state.resultFlag = 0;

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_poilist", state.isPoiList); // 是否为POI列表
        bundle.putBoolean("is_nearby_search", state.isNearbySearch); // 是否为附近搜索
        bundle.putString("search_key", state.searchKey); // 搜索的关键词
        bundle.putInt("page_index", state.pageIndex); // 页面索引
        bundle.putByteArray("pb_data", state.pbData);
        bundle.putBoolean("search_box", state.fromSearchBox);
        bundle.putBoolean("fromtravel", state.fromTravel);
        bundle.putBoolean("from_map", true);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        if (state.accFlag) {
            bundle.putInt("acc_flag", 1);
        } else {
            bundle.putInt("acc_flag", 0);
        }
        if (state.isPoiList) {
            bundle.putBoolean("IsBackEnable", true);
            putBackState(bundle);
        }
        // The tapped point is truncated to integers for poi_x and poi_y.
        bundle.putInt("poi_x", (int) geo.getLongitude());
        bundle.putInt("poi_y", (int) geo.getLatitude());
        bundle.putBoolean("from_geo", true);
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);
        bundle.putString("poidmpstatus", "panel");
        bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return bundle;
    }

    /**
     * 获取用户点击地图上的收藏点，转换为详情页参数
     *
     * @return 没有对应收藏点时为null
     */
    public Bundle buildFavArgs(MapObj data) {
        state.resultFlag = 0;

        // The favourite is looked up by the clicked object's text. Null is returned when no
        // favourite matches, so the caller opens no page.
        FavSyncPoi favPoi = FavoritePois.getPoiInstance().getFavPoiInfo(data.strText);
        if (favPoi == null) {
            return null;
        }

        Bundle bundle = new Bundle();

        if (state.isPoiList) {
            bundle.putBoolean("is_poilist", true); // 是否为POI列表
            bundle.putBoolean("is_nearby_search", state.isNearbySearch); // 是否为附近搜索
            bundle.putString("search_key", state.searchKey); // 搜索的关键词
            bundle.putInt("page_index", state.pageIndex); // 页面索引
            bundle.putBoolean("fromtravel", state.fromTravel);
            bundle.putByteArray("pb_data", state.pbData);

            bundle.putInt("center_pt_x", state.centerX);
            bundle.putInt("center_pt_y", state.centerY);
            if (state.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putBoolean("IsBackEnable", true);
            putBackState(bundle);

        }
        bundle.putString("poi_name", favPoi.poiName);
        bundle.putString("uid", favPoi.poiId);
        bundle.putString("floor_id", favPoi.floorId);
        bundle.putString("building_id", favPoi.buildingId);
        bundle.putInt("poi_x", data.geoPt.getIntX());
        bundle.putInt("poi_y", data.geoPt.getIntY());
        bundle.putInt("node_type", data.nType);

        bundle.putBoolean("from_map", true);

        bundle.putInt("havafav", 1);
        bundle.putString("fav_poi_name", favPoi.poiName);
        bundle.putInt("city_id", favPoi.cityid);
        bundle.putString("poi_addr", favPoi.content);
        bundle.putInt("poi_type", favPoi.poiType);
        bundle.putInt("fromfav", 1);
        bundle.putString("FavKey", data.strText);
        // Optional values from the favourite's JSON are added only when present: non-empty strings
        // and non-zero numbers. Otherwise the detail page uses its own defaults.
        if (!TextUtils.isEmpty(favPoi.poiJsonData)) {
            FavPoiInfo poiInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(favPoi.poiJsonData);
            if (poiInfo.resultType != 0) {
                bundle.putInt("search_type", poiInfo.resultType);
            }
            if (!TextUtils.isEmpty(poiInfo.placeName)) {
                bundle.putString("place_name", poiInfo.placeName);
            }

            if (!TextUtils.isEmpty(poiInfo.placeRate)) {
                bundle.putString("place_rate", poiInfo.placeRate);
            }

            if (!TextUtils.isEmpty(poiInfo.placePrice)) {
                bundle.putString("price", poiInfo.placePrice);
            }

            if (!TextUtils.isEmpty(poiInfo.tel)) {
                bundle.putString("tel", poiInfo.tel);
            }

            if (poiInfo.commentNum != 0) {
                bundle.putInt("CommentNum", poiInfo.commentNum);
            }

            if (!TextUtils.isEmpty(poiInfo.imageUrl)) {
                bundle.putString("ImageUrl", poiInfo.imageUrl);
            }

            if (!TextUtils.isEmpty(poiInfo.jsonResult)) {
                bundle.putString("JsonData", poiInfo.jsonResult);
            }
        }
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);
        putExtBundle(bundle);
        bundle.putString("poidmpstatus", "panel");
        bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return bundle;
    }

    /**
     * 获取用户点击地图上的点，转换为poi data，并进入相应的详情页
     **/
    public Bundle buildMapArgs(MapObj data) {
        state.resultFlag = 0;

        data.strText = data.strText.replaceAll("\\\\", "");

        Bundle bundle = new Bundle();
        bundle.putString("poi_name", data.strText);
        bundle.putString("uid", data.strUid);
        bundle.putInt("poi_x", data.geoPt.getIntX());
        bundle.putInt("poi_y", data.geoPt.getIntY());
        bundle.putInt("node_type", data.nType);

        bundle.putBoolean("from_map", true);
        if (state.isPoiList) {
            bundle.putBoolean("is_poilist", true); // 是否为POI列表
            bundle.putBoolean("is_nearby_search", state.isNearbySearch); // 是否为附近搜索
            bundle.putString("search_key", state.searchKey); // 搜索的关键词
            bundle.putInt("page_index", state.pageIndex); // 页面索引
            bundle.putBoolean("fromtravel", state.fromTravel);
            bundle.putByteArray("pb_data", state.pbData);

            bundle.putInt("center_pt_x", state.centerX);
            bundle.putInt("center_pt_y", state.centerY);
            if (state.accFlag) {
                bundle.putInt("acc_flag", 1);
            } else {
                bundle.putInt("acc_flag", 0);
            }
            bundle.putBoolean("IsBackEnable", true);
            putBackState(bundle);

        }
        bundle.putBoolean("is_from_detailpage", state.fromDetailPage);
        putExtBundle(bundle);
        bundle.putString("poidmpstatus", "panel");
        bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        return bundle;
    }

    /**
     * 根据子点uid，转换为子点详情页参数
     **/
    public Bundle buildChildArgsByUid(String uid) {
        // Finds the uid's position among the current item's children. Null is returned when there
        // are no children or the uid is not found.
        List<Contents> childrenList = getChildrenOfCurrent();
        int index = -1;
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                Contents child = childrenList.get(i);
                if (child.getUid().equals(uid)) {
                    index = i;
                    break;
                }
            }
        }
        Bundle args = null;
        if (index != -1) {
            args = buildChildArgs(state.poiIndex, state.pageIndex, index);
            args.putString("poidmpstatus", "panel");
        }
        return args;
    }

    /**
     * 根据地图点击的对象，转换为相应的Bundle数据
     **/
    public Bundle buildArgsFromMapObjs(List<MapObj> datas) {
        // Only the first clicked object is used, so the list must not be empty. Types 3, 4, 31 and
        // 5000 build a Bundle, 104 returns null, and any other type also returns null.
        MapObj data = datas.get(0);
        Bundle bundle = null;
        state.resultFlag = 0;
        if (data.nType == 3) {
            // findIndexInResults returns the page index and also rewrites data.nIndex to the
            // item's position, and both go into the list Bundle.
            int index = findIndexInResults(data);
            bundle = buildPoiListArgs(data.nIndex, index);
        } else if (data.nType == 4) {
            bundle = buildPoiListArgsByUid(data.strUid);
            // Forces 510 as the back search type, overriding the value putBackState wrote.
            bundle.putInt("BackSearchType", 510);
        } else if (data.nType == 31) {
            bundle = buildChildArgs(state.poiIndex, state.pageIndex, data.nIndex);
            ControlLogStatistics.getInstance().addArg("uid", data.strUid);
            if (this != null) {
                List<Contents> contentsList = getChildrenOfCurrent();
                if (contentsList != null && data.nIndex >= 0 && data.nIndex < contentsList.size()) {
                    Contents childContents = contentsList.get(data.nIndex);
                    if (childContents != null) {
                        ControlLogStatistics.getInstance().addArg("poitype", childContents.getPoiType());
                    }
                }
            }
            if (getCurrentPoiResult() != null) {
                Contents poiForDetail = PoiBundleFactory.getCurrentContents(state);
                if (poiForDetail != null) {
                    ControlLogStatistics.getInstance().addArg("puid", poiForDetail.getUid());
                }
            }
            ControlLogStatistics.getInstance().addLog("chi_node_click");
        } else if (data.nType == 104) {
            return null;
        } else if (data.nType == 5000) {
            ControlLogStatistics.getInstance().addArg("data_type", data.dynamicSrc);
            ControlLogStatistics.getInstance().addArg("uid", data.strUid);
            if (getCurrentPoiResult() != null) {
                if (state.isBackEnable) {
                    if (state.backPoiIndex < getCurrentPoiResult().getContentsCount())
                        ControlLogStatistics.getInstance().addArg("puid",
                                getCurrentPoiResult().getContents(state.backPoiIndex).getUid());
                } else {
                    if (state.poiIndex < getCurrentPoiResult().getContentsCount())
                        ControlLogStatistics.getInstance().addArg("puid",
                                getCurrentPoiResult().getContents(state.poiIndex).getUid());
                }
            }
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            if (mapInfo != null) {
                int mapLevel = (int) mapInfo.getMapLevel();// 地图等级
                ControlLogStatistics.getInstance().addArg("level", mapLevel);
                ControlLogStatistics.getInstance().addArg("bound", mapInfo.getMapBound().toQuery());
            }
            ControlLogStatistics.getInstance().addArg("ad", data.ad);
            ControlLogStatistics.getInstance().addArg("ad_style", data.adstyle);
            if (!TextUtils.isEmpty(state.qid)) {
                ControlLogStatistics.getInstance().addArg("qid", state.qid);
            }
            ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicMap");

            // Dynamic sources 1 and 3 always open as map points. Other sources open the list when
            // the uid is in the first result page, and a map point otherwise.
            if (data.dynamicSrc != 1 && data.dynamicSrc != 3) {
                int index = findIndexInResults(data);
                if (index < 0) {
                    bundle = buildMapArgs(data);
                } else {
                    bundle = buildPoiListArgs(data.nIndex, index);
                }
            } else {
                bundle = buildMapArgs(data);
            }

            if (bundle != null) {
                if (data.dysrc != -1) {
                    bundle.putInt("dy_src", data.dysrc);
                    ControlLogStatistics.getInstance().addArg("dy_src", data.dysrc);
                }
                if (data.dystge != -1) {
                    bundle.putInt("dy_stge", data.dystge);
                    ControlLogStatistics.getInstance().addArg("dy_stge", data.dystge);
                }
                if (!TextUtils.isEmpty(data.adLog)) {
                    bundle.putString("ad_log", data.adLog);
                    // The ad log is also kept on the state, so later logic that reads state.adLog
                    // sees the clicked one.
                    state.adLog = data.adLog;
                }
                if (data.dysrc != -1 || data.dystge != -1) {
                    ControlLogStatistics.getInstance().addLog("dynamic_map_from_info");
                }
            }
        }

        if (bundle != null) {
            bundle.putInt("layer_id", data.layer_id);
            bundle.putInt("my_map", data.dynamicSrc);
            bundle.putString("poidmpstatus", "panel");
            bundle.putBoolean("accClickMoreShow", state.accClickMoreShow);
        }
        return bundle;
    }

    /**
     * 在第一页结果中查找点击点，找到时写入其索引并返回页码，找不到时返回-1
     */
    private int findIndexInResults(MapObj data) {
        List<PoiResult> poiResultList = getPoiResultList();
        int index;
        if (data != null && poiResultList != null) {
            // Searches only the first page (index < 1), so the derived index equals the item's
            // position. Example: a uid at position 4 sets nIndex to 0 * 10 + 4 = 4 and returns 0.
            // A miss returns -1, while null data or no pages returns 0.
            for (index = 0; index < poiResultList.size() && index < 1; index++) {
                List<PoiResult.Contents> contentsList = poiResultList.get(index).getContentsList();
                if (contentsList != null) {
                    for (int j = 0; j < contentsList.size(); j++) {
                        if (contentsList.get(j).getUid().equals(data.strUid)) {
                            data.nIndex = index * 10 + j;
                            return index;
                        }
                    }
                }
            }
            index = -1;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * 设置地图样式
     */
    public void setMapStyle(int type) {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        // Traffic style 5 takes precedence over the style asked for.
        if (MapViewConfig.getInstance().isTraffic()) {//交通模式优先级高于其他模式
            mMapView.getController().SetStyleMode(5);
        } else {
            mMapView.getController().SetStyleMode(type);
        }
    }

    /**
     * 判断当前POI列表是否所有的POI都是同一个室内建筑物的POI
     */
    private boolean isIndoorBuilding() {
        // True only when the first item has a parent building uid and every item has an indoor
        // floor and the same parent uid. A null item gives false.
        PoiResult result = state.poiResult;
        if (result != null && result.getContentsList() != null && !result.getContentsList().isEmpty()) {
            Contents firstItem = result.getContents(0);
            if (firstItem != null) {
                String currentBuildingId = firstItem.getIndoorParentUid();
                if (!TextUtils.isEmpty(currentBuildingId)) {
                    for (Contents poiInfo : result.getContentsList()) {
                        if (poiInfo == null) {
                            return false;
                        }
                        String indoorFloor = poiInfo.getIndoorFloor(); //楼层Id，标志Poi是室内Poi
                        if (TextUtils.isEmpty(indoorFloor)) {
                            return false;
                        }
                        String buildingId = poiInfo.getIndoorParentUid();//楼宇的ID
                        if (!currentBuildingId.equals(buildingId)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理分享结果
     */
    public void handleShareResult(final Context context, int requestCode, final int resultCode, final Intent data) {
        // The dispatcher is created here if needed, so an activity result can still be delivered
        // when this controller did not start the share.
        if (null == shareHelper) {
            shareHelper = new ShareDispatcher(TaskManagerFactory.getTaskManager().getContext(), 2);
        }
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 详情是否需要Header
     */
    public boolean isHeaderNeeded() {
        // && binds tighter than ||, so the header is needed for lists, for POI types 9 and 5, and
        // for protobuf-backed pages.
        return getStateHolder() != null
                && (getStateHolder().isPoiList
                || getStateHolder().poiDetail != null
                && getStateHolder().poiDetail.type == 9
                || getStateHolder().poiDetail != null
                && getStateHolder().poiDetail.type == 5
                || getStateHolder().fromPb);
    }

    public int getMapSceneType() {
        int type;
        // fromType 9 or 10 gives scene 7, fromType 11 or 12 gives scene 8, and every other value
        // gives -1.
        switch (getStateHolder().fromType) {
            case 9:
            case 10:
                type = 7;
                break;
            case 11:
            case 12:
                type = 8;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * @return 没有POI坐标时为-1
     */
    public int getStreetRoadType() {
        return state != null && state.poiDetail != null && state.poiDetail.geo != null
                ? RouteNaviUtils.judgeRouteType(state.poiDetail.geo) : -1;
    }

    public boolean hasPhotos() {
        String photoList = "";
        // Uses the same source rules as isModified. An empty or null photo list means no photos.
        if (state.searchType == 11 || state.searchType == 21) {
            PoiResult.Contents content = PoiBundleFactory.getCurrentContents(state);
            if (content != null) {
                photoList = content.getPhotoList();
            }
        } else if (state.searchType == 6
                || state.isAddrResult) {
            photoList = state.poiDetail.mPhotoList;
        }
        return !TextUtils.isEmpty(photoList);
    }

    public int getPoiType() {
        int type = 0;
        // Returns 0 when there is no current list item.
        PoiResult.Contents content = PoiBundleFactory.getCurrentContents(state);
        if (content != null) {
            type = content.getPoiType();
        }
        return type;
    }

    public String getBiCode() {
        return state.biCode;
    }

    public String getBgCode() {
        return state.bgCode;
    }

    //  -------------------- 公交路线详情 ---------------------

    public void restoreBusLine(Bundle b) {
        if (b != null) {
            // Bundle.getInt returns 0 for a missing key, so a Bundle without these keys sets city
            // id and station index to 0.
            int cityId = b.getInt("city_id");
            getRtBusController().setCityId(cityId);
            int stationIndex = b.getInt("poi_index");
            getRtBusController().setStationIndex(stationIndex);
        }

        // The cached line and JSON are restored only when the draw JSON is non-empty.
        BusDetailResult result = (BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1);
        if (result != null
                && !TextUtils.isEmpty(result.drawJsonStr)) {
            BusDetailResult.OneLineInfo line = result.getDetails(0);
            getRtBusController().setBusLine(line);
            getRtBusController().setJson(result.drawJsonStr);
        }
    }

    public int getRtBusUpdateTime() {
        // 0 means the line has no real-time refresh, and startRtBusUpdates then stops the timer.
        if (rtBusController.getBusLine() != null && rtBusController.getBusLine().rtbusUpdateTime != 0) {
            return rtBusController.getBusLine().rtbusUpdateTime;
        }
        return 0;
    }

    public void startRtBusTimer(int updateTime) {
        // Creates and starts the timer once. A cancelled timer is scheduled again and a running
        // one restarted, and both keep the interval given at creation.
        if (rtBusTimer == null) {
            rtBusTimer = new PeriodicReminder(BaiduMapApplication.getInstance().getApplicationContext(),
                    new RtBusRefreshCallback(), updateTime);
            rtBusTimer.start();
        } else if (rtBusTimer.isCancelled()) {
            rtBusTimer.schedule();
        } else {
            rtBusTimer.restart();
        }
    }

    public void startRtBusUpdates() {
        int updateTime = getRtBusUpdateTime();
        if (updateTime != 0) {
            rtBusRunning = true;
            if (rtBusController.getBusLine() != null) {
                // The update time is multiplied by 1000 before it reaches the timer. Example: 30
                // becomes 30000.
                startRtBusTimer(rtBusController.getBusLine().rtbusUpdateTime * 1000);
            }
        } else {
            stopRtBusTimer();
        }
    }

    public void stopRtBusTimer() {
        if (rtBusTimer != null) {
            // Sets the field back to null after release, so the next startRtBusTimer builds a new
            // timer.
            rtBusTimer.release();
            rtBusTimer = null;
        }
    }

    public BusDetailViewModel getRtBusController() {
        return rtBusController;
    }

    private void postDrawJson(String json) {
        BusLineEvent evt = new BusLineEvent();
        // Listeners on the event bus receive the draw JSON through the BusLineEvent text field.
        evt.text = json;
        BMEventBus.getInstance().post(evt);
    }

    public void refreshRtBus() {
        if (rtBusController.getBusLine() != null) {
            String uid = rtBusController.getBusLine().uid;
            // Shows the progress dialog and sends a bus line request with rtbus_version 1, plus
            // the position as "longitude,latitude" when the location is valid. The answer arrives
            // in the key-12 branch, which restarts the timer.
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
            Bundle extParams = new Bundle();
            extParams.putInt("rtbus_version", 1);
            if (LocationManager.getInstance().isLocationValid()) {
                extParams.putString("pos",
                        LocationManager.getInstance().getCurLocation(null).longitude + "," +
                                LocationManager.getInstance().getCurLocation(null).latitude);
            }
            SearchControl.searchRequest(
                    new BusLineDetailSearchWrapper(String.valueOf(rtBusController.getCityId()), uid, extParams),
                    poiSearchResponse);
        }
    }

    private void handleBusResult() {
        BusDetailResult result = (BusDetailResult) SearchResolver.getInstance().querySearchResult(12, 1);

        // The stored JSON is set only the first time, while the draw event is posted for every
        // result.
        if (TextUtils.isEmpty(getRtBusController().getJson())) {
            getRtBusController().setJson(result.drawJsonStr);
        }

        postDrawJson(result.drawJsonStr);
    }

    public boolean isFavorite() {
        return state.poiDetail != null && PlaceUtils.isHaveFav(state.poiDetail);
    }

    public void setBottomBarCallback(IPlaceBottomBarCallback bottomBarCallback) {
        this.bottomBarCallback = bottomBarCallback;
    }

    public void toggleFavorite() {
        // The add-or-delete call runs off the main thread, and the callback is notified on it
        // afterwards.
        new FavToggleTask().execute();
    }

    /**
     * 请求分享链接
     */
    public void requestShareUrl() {
        // POIs with a uid request a detail share URL. Points without one send their coordinate,
        // name and address instead. The progress dialog opens after either request is sent.
        if (state.poiDetail != null) {
            if (!TextUtils.isEmpty(state.poiDetail.uid)) {
                SearchControl.searchRequest(new PoiDetailShareUrlSearchWrapper(state.poiDetail.uid),
                        shareUrlSearchResponse);
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null,
                        "正在准备分享，请稍候...");
            } else {
                SearchControl.searchRequest(new PoiRGCShareUrlSearchWrapper(state.poiDetail.geo,
                        state.poiDetail.name, state.poiDetail.addr), shareUrlSearchResponse);
                MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContext(), null,
                        "正在准备分享，请稍候...");
            }
        }
    }

    public int getBottomHeight() {
        // Example: a bottom list with 3 items gives 130, 4 gives 160 and 6 gives 185.
        // computeMapStatus converts the value from dp.
        return state.hasBottomList && state.bottomItemCount >= 5 ? 185
                : state.hasBottomList && state.bottomItemCount == 4 ? 160 : 130;
    }

    public void checkCarRoute() {

        // Runs on a worker thread and only sets CarRouteState.showNaviEntry. When preload is
        // available it also starts the car route from the current state.
        ThreadUtil.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PoiResult poiResult = state.poiResult;
                        if (PoiCarRouteUtils.isCarPreloadAvailable(poiResult, getStreetRoadType())) {
                            CarRouteState.getInstance().showNaviEntry = true;
                            PoiCarRouteUtils.startCarRouteFromPoi(state);
                        } else {
                            CarRouteState.getInstance().showNaviEntry = false;
                        }
                    }
                }
        );
    }

    private class FavToggleTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return addOrDelFav(params);
        }

        @Override
        protected void onPostExecute(String result) {
            notifyFavDone(result);
        }

        protected String addOrDelFav(Void... params) {
            String retmsg = "";
            // Any exception is swallowed and the empty message is returned, which onPostExecute
            // passes on as it is.
            try {
                retmsg = PlaceUtils.addOrDelFav(state.poiDetail);
            } catch (Exception e) {
            }
            return retmsg;
        }

        protected void notifyFavDone(String retmsg) {
            if (bottomBarCallback != null) {
                // The favourite layer is refreshed only when a callback is registered and the
                // layer is switched on.
                if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                    BMEventBus.getInstance().post(new FavLayerEvent(true, true));
                }
                bottomBarCallback.onFavSyncDone(retmsg);
            }
        }
    }

    class RtBusRefreshCallback implements PeriodicReminder.ReminderCallback {

        @Override
        public void onRemind(Context context) {
            // Cancels the timer before refreshing. The bus answer then calls startRtBusUpdates,
            // which schedules the cancelled timer again, so one refresh runs per interval.
            if (rtBusRunning) {
                rtBusTimer.cancel();
                refreshRtBus();
            } else {
                stopRtBusTimer();
            }
        }

    }

    /**
     * Implements every LocationListener callback as a no-op, for callers that need a listener but
     * no location updates.
     */
    public class EmptyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
}
