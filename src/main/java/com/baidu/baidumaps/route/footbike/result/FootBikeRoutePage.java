/*
 * Walking and cycling route result pages use this controller: it starts searches through
 * RouteSearchManager with its own FootBikeRouteSearchParam, turns each finished search into a
 * RouteMessage posted on EventBus, and drives map overlays (traffic tags, operate models, POI tap
 * overlays, waypoint popups) through shared singletons. Most methods branch on resultType: 9 reads
 * the walk plan from WalkRouteUtil and 25 reads the bike plan from BikeRouteUtils. The page also
 * handles favorites, sharing, and saving or restoring state through Bundles. restoreFromBundle and
 * saveState both replace searchParam with the controller's current search, so other classes should
 * read it through getSearchParam after either call. The one RouteMessage instance is reused for
 * every post.
 */
package com.baidu.baidumaps.route.footbike.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.RouteConstants;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.footbike.param.FootBikeRouteSearchParam;
import com.baidu.baidumaps.route.footbike.overlay.TrafficTypeOverlay;
import com.baidu.baidumaps.route.footbike.overlay.WalkNodeOverlay;
import com.baidu.baidumaps.route.footbike.overlay.WalkOperateOverlay;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.SearchRequestManager;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.BikePlanRouteUtil;
import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.FavRouteManager;
import com.baidu.baidumaps.route.util.FootThroughNodeUtil;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baidumaps.route.widget.RouteCarNearbySearchPopup;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.WalkOperateModel;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.entity.pb.WalkPlan.Routes.Legs.Steps;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay.OnTapListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.DebugLog;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.wnplatform.operate.BaseWalkOperateInnerModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * Most behaviour depends on resultType. Walking (9) and cycling (25) get real handling, while 18
 * only shows up in bundles, summaries and the dispatch switch.
 */
public class FootBikeRoutePage extends RouteDetailBaseController {
    /**
     * Replaced wholesale by restoreFromBundle and saveState. addViaPoint, clearViaPoints and
     * setStartToMyLocation change it in place, so their edits are lost once either of those two
     * runs.
     */
    private FootBikeRouteSearchParam searchParam = null;
    /**
     * Set only by addViaPoint when it replaces at least one existing walking through node; nothing
     * in this class clears it.
     */
    public boolean throughNodesChanged;
    /**
     * One message object is reused for every post. Each post overwrites what, but obj is only set
     * by some cases, so a post without obj carries whatever the previous post left there.
     */
    private RouteMessage routeMessage = null;
    /**
     * Selects the walk (9) or bike (25) branch in most methods. restoreFromBundle reads it from
     * the bundle and saveState writes it back under both keys.
     */
    private int resultType;
    /**
     * restoreFromBundle can only raise this flag, never lower it. It is lowered by
     * setFromFavorite, which dispatchResultMessage calls for modType 18.
     */
    private boolean fromFavoritePage = false;
    /**
     * applyMapStyle sets this to false in every branch.
     */
    public boolean styleApplied;

    /**
     * A one-shot switch read by the modType 9 case of dispatchResultMessage: if set, vehicle type
     * 1 is stored instead of 2, and the flag is then cleared.
     */
    public boolean pendingTypeOne = false;
    /**
     * Stays at -1 until setSegmentIndex is called; this class only stores and returns it.
     */
    private int segmentIndex = -1;
    /**
     * Created empty in the constructor and handed out by getEndpoint; other classes fill it.
     */
    private RouteEndpoint endpoint;
    /**
     * The constructor's context; saveHistoryIfMatch uses it to save search history.
     */
    private Context context;

    /**
     * Set when the page leaves for the segment detail; the next leave then keeps the POI search
     * overlay once and clears the flag.
     */
    public boolean refreshPending;

    /** A map point is being added as the walking through point; its search is on the way. */
    public boolean pendingThroughPoint;

    /** The cycling route was too short and a walking search replaced it. */
    public boolean distanceTooShort;

    /**
     * Created lazily by the first share call that finds a share URL result, then reused;
     * getShareDispatcher returns null until then.
     */
    private ShareDispatcher shareDispatcher = null;

    private PageScrollStatus scrollStatus;


    /**
     * Also called with false by dispatchResultMessage for modType 18.
     */
    public void setFromFavorite(boolean isFromFavoritePage) {
        fromFavoritePage = isFromFavoritePage;
    }

    public boolean resultRestored = false;

    /**
     * initState runs before the context is stored. It does not use the context, so this order is
     * harmless.
     */
    public FootBikeRoutePage(int resultType, Context context) {
        this.resultType = resultType;
        initState();

        endpoint = new RouteEndpoint();

        this.context = context;
    }

    public RouteEndpoint getEndpoint() {
        return endpoint;
    }

    /**
     * Adds the observer through the inherited observable base, not to SearchResultManager (see
     * registerResultObserver for that).
     */
    public void attachObserver(final Observer observer) {
        addObserver(observer);
    }

    /**
     * Keeps an existing search param but always creates a new RouteMessage, so messages posted
     * earlier are not reused by the new instance.
     */
    private void initState() {
        if (searchParam == null) {
            searchParam = new FootBikeRouteSearchParam();
        }

        routeMessage = new RouteMessage();
    }

    public FootBikeRouteSearchParam getSearchParam() {
        return searchParam;
    }

    public int searchWithParams(HashMap<String, Object> paramMap, int type, SearchResponse response) {
        return 1;
    }

    /**
     * Returns whatever request code RouteSearchManager gives back for the walking search built
     * from searchParam.
     */
    public int searchFoot(SearchResponse response) {
        return RouteSearchManager.getInstance().searchFootBike(searchParam, response);
    }

    /**
     * Same as searchFoot but starts the cycling search; the searchParam object is shared by both.
     */
    public int searchBike(SearchResponse response) {
        return RouteSearchManager.getInstance().searchBikeRoute(searchParam, response);
    }

    public boolean searchByKeyword(String keyword, SearchResponse response) {
        return true;
    }

    /**
     * Wraps the uid and the map parameters into a POI detail request and leaves the response
     * handling to the caller's SearchResponse.
     */
    public void requestPoiDetail(String uid, Bundle mapPara, SearchResponse response) {
        SearchRequestManager.getInstance().requestPoiDetail(new PoiDetailSearchWrapper(uid, mapPara), response);
    }

    /**
     * A null bundle returns before anything changes, including the RouteSearchManager from-flag.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Reset before the bundle is read, so a restored page never keeps the from-flag set by an
        // earlier search.
        RouteSearchManager.getInstance().setFromFlag(false);

        if (searchParam == null) {
            searchParam = new FootBikeRouteSearchParam();
        }

        // The param is always taken from RouteSearchController, whatever the guard above created,
        // so the restored page shows the controller's current search.
        searchParam = FootBikeRouteSearchParam.fromCommonParam(RouteSearchController.getInstance().getRouteSearchParam());
        if (bundle.containsKey("routeType")) {
            resultType = bundle.getInt("routeType");
        }
        // Read after "routeType", so when both keys are present "result_type" wins; saveState
        // writes the same value under both keys.
        if (bundle.containsKey("result_type")) {
            resultType = bundle.getInt("result_type");
        }

        // A missing "from" key clears the origin to null rather than keeping the previous one.
        if (bundle.containsKey("from")) {
            setFromParam(bundle.getString("from"));
        } else {
            setFromParam(null);
        }

        // Only ever sets the flag. A false value, or a missing key, keeps whatever the page
        // already had.
        if (bundle.containsKey("is_from_favorite_page")) {
            if (bundle.getBoolean("is_from_favorite_page")) {
                fromFavoritePage = true;
            }
        }
    }

    /**
     * Saves history only when the finished search's type equals this page's type. Both the route
     * history and the per-context search history get the controller's current param.
     */
    public void saveHistoryIfMatch(final int resultType) {
        if (resultType == this.resultType) {
            CommonSearchParam mNParam = RouteSearchController.getInstance().getRouteSearchParam();

            RouteHistoryHelper.saveRouteHistory(mNParam);
            RouteSearchUtils2.saveSearchParamHistory(context, mNParam);
        }
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(final int resultType) {
        this.resultType = resultType;
    }

    /**
     * Returns null when there is no bike plan. Otherwise the intent carries only the detail-map
     * flag and type 25 under both keys, and the receiver reads the plan from BikeRouteUtils.
     */
    public Intent createBikeIntent(final Context mContext) {
        WalkPlan mPlan = BikeRouteUtils.getBikePlan();
        if (mPlan != null) {
            Intent intent = new Intent();
            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("isRouteResultDetailMap", true);
            paramBundle.putInt("result_type", 25);
            paramBundle.putInt("routeType", 25);
            intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", paramBundle);
            intent.setAction("com.baidu.BaiduMap.map_act_view_route");
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Walking counterpart of createBikeIntent: null without a walk plan, otherwise type 9 under
     * both keys and the plan left in WalkRouteUtil.
     */
    public Intent createFootIntent() {
        WalkPlan mPlan = WalkRouteUtil.getWalkPlan();
        if (mPlan != null) {
            Intent intent = new Intent();
            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("isRouteResultDetailMap", true);
            paramBundle.putInt("result_type", 9);
            paramBundle.putInt("routeType", 9);
            intent.putExtra("com.baidu.BaiduMap.MAP_BUNDLE", paramBundle);
            intent.setAction("com.baidu.BaiduMap.map_act_view_route");
            return intent;
        } else {
            return null;
        }
    }

    public void registerResultObserver(Observer observer) {
        SearchResultManager.getInstance().registerObserver(observer);
    }

    /**
     * Besides removing the observer, drops two cached responses held by RouteSearchManager, so a
     * later page does not see stale ones.
     */
    public void unregisterResultObserver(Observer observer) {
        SearchResultManager.getInstance().unregisterObserver(observer);
        RouteSearchManager.getInstance().susvrResponse = null;
        RouteSearchManager.getInstance().addrListResult = null;
    }

    /**
     * Reads the raw result string stored for modType at index 0 and hands it to applySearchResult.
     * A null modType throws when it is unboxed.
     */
    public void loadSearchResult(Integer modType) {
        String result = (String) SearchResolver.getInstance().querySearchResult(modType.intValue(), 0);
        applySearchResult(result, modType);
    }

    /**
     * A POI opens in one of two ways. If its ext source name is not empty and
     * PoiComponentDispatcher accepts it, the tap overlay is hidden and nothing is posted.
     * Otherwise the protobuf bytes go into a bundle that is posted as message 1033.
     */
    public void openPoiFromInf(Inf inf) {
        if (inf != null && inf.getContent() != null && inf.getContent().hasExt()) {
            String poiType = inf.getContent().getExt().getSrcName();
            if (TextUtils.isEmpty(poiType) == false) {
                HashMap<String, Object> extend_data = new HashMap<String, Object>();
                extend_data.put("from", "fromRoute");
                boolean isDispatch = PoiComponentDispatcher.getInstance().dispatchInf(poiType, inf, extend_data);
                if (isDispatch == true) {
                    hideTapOverlay();
                    return;
                }
            }

        }

        // Needed because the dispatch block above also falls through for a null inf.
        if (inf == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_map", true);
        bundle.putBoolean("frompb", true);
        // The serialized Inf goes under "pb_data" together with "frompb", so the receiver can
        // rebuild the POI without another search.
        bundle.putInt("search_type", 6);
        bundle.putByteArray("pb_data", inf.toByteArray());
        // Name, uid and address are added only when an ext is present; otherwise the bundle holds
        // just the flags and the protobuf bytes.
        if (inf.getContent() != null && inf.getContent().hasExt()) {
            Inf.Content.Ext ext = inf.getContent().getExt();
            if (ext != null) {
                bundle.putString("poi_name", ext.getDetailInfo().getName());
                bundle.putString("uid", inf.getContent().getUid());
                bundle.putString("poi_addr", ext.getDetailInfo().getPoiAddress());
            }
        }
        routeMessage.what = 1033;
        routeMessage.setBundle(bundle);
        EventBus.getDefault().post(routeMessage);
    }

    /**
     * Dismisses the progress dialog for every modType except 13, then posts the message without
     * parsing any result, unlike applySearchResult.
     */
    private void finishSearch(int modType) {
        if (modType != 13) {
            MProgressDialog.dismiss();
        }
        dispatchResultMessage(modType);
    }

    /**
     * The progress dialog stays up only for modType 7. Everything else is dismissed before
     * parsing, so even an unhandled result closes it.
     */
    private void applySearchResult(String result, int modType) {
        if (modType != 7) {
            MProgressDialog.dismiss();
        }

        CommonSearchParam mParam = RouteSearchController.getInstance().getRouteSearchParam();
        // handleSearchResult receives the controller's param object and may fill it from the
        // result. Only when it reports success is the param written back (without notifying
        // listeners) and a message posted; otherwise nothing is posted.
        boolean handled = RouteSearchManager.getInstance().handleSearchResult(result, modType, true, mParam);
        if (handled) {
            RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(mParam);
            dispatchResultMessage(modType);
        }
    }

    // Posts the route message that matches the type of the finished search.
    private void dispatchResultMessage(int modType) {
        // For example, a finished modType 9 search on a page whose resultType is 9 posts 1013 with
        // obj 9. The same search on a page of type 25 posts 1044.
        switch (modType) {
            case 7:
                routeMessage.what = 1006;
                routeMessage.obj = 7;
                EventBus.getDefault().post(routeMessage);
                break;
            case 9:
                if (RouteSettings.getInstance() != null) {
                    // pendingTypeOne turns this one walking result into vehicle type 1 and is
                    // consumed here, so the next walking result stores 2 again.
                    if (pendingTypeOne) {
                        RouteSettings.getInstance().setLastVehicleType(1);
                        pendingTypeOne = false;
                    } else {
                        RouteSettings.getInstance().setLastVehicleType(2);
                    }
                }

                if (resultType == modType) {
                    routeMessage.what = 1013;
                } else {
                    routeMessage.what = 1044;
                }
                routeMessage.obj = 9;
                EventBus.getDefault().post(routeMessage);
                break;
            // Cases 18 and 19 set no obj, so the message keeps the obj of the previous post.
            case 18:
                setFromFavorite(false);
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(0);
                }
                routeMessage.what = 1027;
                EventBus.getDefault().post(routeMessage);
                break;
            case 19:
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(1);
                }

                routeMessage.what = 1025;
                EventBus.getDefault().post(routeMessage);
                break;
            case 22:
                routeMessage.what = 1030;
                routeMessage.obj = 22;
                EventBus.getDefault().post(routeMessage);
                break;
            case 25:
                if (RouteSettings.getInstance() != null) {
                    RouteSettings.getInstance().setLastVehicleType(3);
                }

                // Same split as case 9: 1013 when the bike result belongs to this page, 1045 when
                // it arrives on a page of another type.
                if (resultType == modType) {
                    routeMessage.what = 1013;
                } else {
                    routeMessage.what = 1045;
                }
                routeMessage.obj = 25;
                EventBus.getDefault().post(routeMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty bundle when no origin is set, never a null one.
     */
    public Bundle buildFromBundle() {
        Bundle bundle = new Bundle();
        if (getFromParam() != null) {
            bundle.putString("from", getFromParam());
        }
        return bundle;
    }

    public void hideWalkNodes() {
        WalkNodeOverlay.getInstance().hide();
    }

    public void hideWalkOperate() {
        WalkOperateOverlay.getInstance().hide();
    }

    /**
     * Does nothing when no operate model exists, leaving the overlay as it was. Otherwise it
     * clears the overlay before loading the new models, so repeated calls don't stack items.
     */
    public void showOperateModels(Context context) {
        WalkOperateModel operateModel = OperateActivityManager.getInstance().getWalkOperateModel();
        if (operateModel != null) {
            WalkOperateOverlay.getInstance().clear();
            ArrayList<BaseWalkOperateInnerModel> mPtList = operateModel.getInnerModels();
            WalkOperateOverlay.getInstance().setSourceType(9);
            WalkOperateOverlay.getInstance().setModels(context, mPtList);
            WalkOperateOverlay.getInstance().show();
        }
    }

    /**
     * Rebuilds walking traffic tags from scratch; clearing first means an empty or missing plan
     * leaves no tags. A step qualifies only if its mark location is non-empty with both x and y
     * non-zero. Its icon type is the traffic type when that is above 0 and below the icon table
     * length, else a walk type from 1 to 5.
     */
    public void showFootTrafficTags(Context context) {
        TrafficTypeOverlay.getInstance().clearItems();
        WalkPlan mPlan = WalkRouteUtil.getWalkPlan();
        int index = 0;
        if (mPlan != null) {
            List<Steps> stepsList = WalkRouteUtil.getWalkSteps(mPlan);
            if (stepsList != null && stepsList.size() > 0) {
                for (int i = 0; i < stepsList.size(); i++) {
                    Steps step = stepsList.get(i);
                    List<Integer> trafficLocList = step.getStrafficmarkLocList();
                    // A location list whose x or y is 0 is treated as having no mark, so such a
                    // step adds no tag.
                    if (trafficLocList != null && trafficLocList.size() != 0
                            && trafficLocList.get(0) != 0 && trafficLocList.get(1) != 0) {
                        final Bundle bundle = new Bundle();
                        DebugLog.e("tag", "traffic x:" + trafficLocList.get(0));
                        DebugLog.e("tag", "traffic y:" + trafficLocList.get(1));
                        DebugLog.e("tag", "traffic type:" + step.getTrafficType());
                        bundle.putDouble("x", trafficLocList.get(0));
                        bundle.putDouble("y", trafficLocList.get(1));

                        int trafficType = 0;
                        if (step.hasTrafficType() && step.getTrafficType() < RouteConstants.TRANSPORT_ICONS_UP.length
                                && step.getTrafficType() > 0) {
                            trafficType = step.getTrafficType();
                        } else if (step.hasWalkType() && step.getWalkType() <= 5
                                && step.getWalkType() > 0) {
                            trafficType = step.getWalkType();
                        }
                        // Guards the table lookups below, since a walk type up to 5 may still not
                        // fit a shorter icon table.
                        if (trafficType > 0 && trafficType < RouteConstants.TRANSPORT_ICONS_UP.length) {
                            bundle.putInt("upResId", RouteConstants.TRANSPORT_ICONS_UP[trafficType]);
                            bundle.putInt("downResId", RouteConstants.TRANSPORT_ICONS_DOWN[trafficType]);
                            bundle.putString("hintText", getHintText(trafficType));
                            // index counts only tags actually added. So with steps of traffic type
                            // 0 and walk type 2, then traffic type 3, the walk-type-2 tag shows
                            // its hint and the type-3 tag starts hidden.
                            if (index == 0) {
                                bundle.putBoolean("show", true);
                            } else {
                                bundle.putBoolean("show", false);
                            }
                            index++;
                            // The overlay type is set, and the overlay shown, once per added tag;
                            // with no qualifying step the cleared overlay is never shown.
                            TrafficTypeOverlay.getInstance().setType(9);

                            TrafficTypeOverlay.getInstance().addPoint(context, bundle, true);
                            TrafficTypeOverlay.getInstance().show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Cycling twin of showFootTrafficTags: it reads the bike plan but splits it into steps with
     * WalkRouteUtil, applies the same qualifying and icon rules, and tags the overlay as type 25.
     */
    public void showBikeTrafficTags(Context context) {
        TrafficTypeOverlay.getInstance().clearItems();
        WalkPlan mPlan = BikeRouteUtils.getBikePlan();
        int index = 0;
        if (mPlan != null) {
            List<Steps> stepsList = WalkRouteUtil.getWalkSteps(mPlan);
            if (stepsList != null && stepsList.size() > 0) {
                for (int i = 0; i < stepsList.size(); i++) {
                    Steps step = stepsList.get(i);
                    List<Integer> trafficLocList = step.getStrafficmarkLocList();
                    if (trafficLocList != null && trafficLocList.size() != 0
                            && trafficLocList.get(0) != 0 && trafficLocList.get(1) != 0) {
                        final Bundle bundle = new Bundle();
                        DebugLog.e("tag", "traffic x:" + trafficLocList.get(0));
                        DebugLog.e("tag", "traffic y:" + trafficLocList.get(1));
                        DebugLog.e("tag", "traffic type:" + step.getTrafficType());
                        bundle.putDouble("x", trafficLocList.get(0));
                        bundle.putDouble("y", trafficLocList.get(1));

                        int trafficType = 0;
                        if (step.hasTrafficType() && step.getTrafficType() < RouteConstants.TRANSPORT_ICONS_UP.length
                                && step.getTrafficType() > 0) {
                            trafficType = step.getTrafficType();
                        } else if (step.hasWalkType() && step.getWalkType() <= 5
                                && step.getWalkType() > 0) {
                            trafficType = step.getWalkType();
                        }
                        if (trafficType > 0 && trafficType < RouteConstants.TRANSPORT_ICONS_UP.length) {
                            bundle.putInt("upResId", RouteConstants.TRANSPORT_ICONS_UP[trafficType]);
                            bundle.putInt("downResId", RouteConstants.TRANSPORT_ICONS_DOWN[trafficType]);
                            bundle.putString("hintText", getHintText(trafficType));
                            if (index == 0) {
                                bundle.putBoolean("show", true);
                            } else {
                                bundle.putBoolean("show", false);
                            }
                            index++;
                            TrafficTypeOverlay.getInstance().setType(25);

                            TrafficTypeOverlay.getInstance().addPoint(context, bundle, true);
                            TrafficTypeOverlay.getInstance().show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs at most one event: the method returns at the first step that passes the same tests as
     * the tag builders. It always reads the walk plan, while the event name follows this page's
     * result type, and other result types log nothing.
     */
    public void logTrafficShown() {
        WalkPlan mPlan = WalkRouteUtil.getWalkPlan();
        if (mPlan != null) {
            List<Steps> stepsList = WalkRouteUtil.getWalkSteps(mPlan);
            if (stepsList != null && stepsList.size() > 0) {
                for (int i = 0; i < stepsList.size(); i++) {
                    Steps step = stepsList.get(i);

                    List<Integer> trafficLocList = step.getStrafficmarkLocList();
                    if (trafficLocList != null && trafficLocList.size() != 0
                            && trafficLocList.get(0) != 0 && trafficLocList.get(1) != 0) {

                        int trafficType = 0;
                        if (step.hasTrafficType() && step.getTrafficType() < RouteConstants.TRANSPORT_ICONS_UP.length
                                && step.getTrafficType() > 0) {
                            trafficType = step.getTrafficType();
                        } else if (step.hasWalkType() && step.getWalkType() <= 5
                                && step.getWalkType() > 0) {
                            trafficType = step.getWalkType();
                        }
                        if (trafficType > 0 && trafficType < RouteConstants.TRANSPORT_ICONS_UP.length) {
                            switch (getResultType()) {
                                case 9:
                                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.footTypeShow"); // 步行打点
                                    return;
                                case 25:
                                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.bikeTypeShow"); // 骑行打点
                                    return;
                                default:
                                    return;

                            }
                        }
                    }

                }
            }
        }

    }

    public void hideTrafficTags() {
        TrafficTypeOverlay.getInstance().hide();
    }

    public void clearTrafficTags() {
        TrafficTypeOverlay.getInstance().clearItems();
    }

    /**
     * Maps icon types 1 to 6 to fixed hint texts and anything else to an empty string. Type 6 can
     * only arrive as a traffic type, because the walk-type fallback stops at 5.
     */
    private String getHintText(int trafficType) {
        switch (trafficType) {
            case 1:
                return "上过街天桥";
            case 2:
                return "走地下通道";
            case 3:
                return "进入公园";
            case 4:
                return "进入广场";
            case 5:
                return "走阶梯";
            case 6:
                return "乘轮渡";
        }

        return "";
    }

    /**
     * Logs only for routes with indoor navigation, choosing between the indoor-only event and the
     * mixed indoor-and-outdoor event.
     */
    public void logSearchPage() {
        if (WalkRouteUtil.hasIndoorNavi()) {
            if (WalkRouteUtil.isIndoorOnly()) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.pureIndoor");
            } else {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.indoorPlusOutDoor");
            }
        }
    }

    /**
     * Vehicle type 2 shows the walk route with style mode 4 and logs the indoor event. Type 3
     * shows the bike route with the same style. Any other value resets the style mode to 0 without
     * showing a route.
     */
    public void applyMapStyle(int type, final int vehicleType, final boolean isNeedOverview,
            Context context) {
        MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
        if (vehicleType == 2) {
            RouteMapController.getInstance().showWalkRoute();
            mMapView.getController().SetStyleMode(4);
            styleApplied = false;

            logSearchPage();
        } else if (vehicleType == 3) {
            RouteMapController.getInstance().showBikeRoute();
            mMapView.getController().SetStyleMode(4);
            styleApplied = false;
        } else {
            mMapView.getController().SetStyleMode(0);
            styleApplied = false;
        }
    }

    public void setTopPadding(final int padding) {
        RouteMapController.getInstance().setTopPadding(padding);
    }

    public void setBottomPadding(final int padding) {
        RouteMapController.getInstance().setBottomPadding(padding);
    }

    /**
     * The order matters: the old tap overlay is removed before the listener is swapped, and the
     * POI result is drawn last so it uses the new listener.
     */
    public void showTapOverlay(final OnTapListener listener) {
        hideTapOverlay();
        setTapListener(listener);
        showPoiResult();
    }

    /**
     * Does nothing when there is no POI result or it has no contents, so an earlier overlay is not
     * replaced by an empty one.
     */
    public void showPoiResult() {
        PoiResult poiResult = RouteSearchManager.getInstance().getPoiResult();
        if (poiResult != null && poiResult.getContentsCount() != 0) {
            RouteMapController.getInstance().showPoiResult(poiResult);
        }
    }

    public void hideTapOverlay() {
        RouteMapController.getInstance().hideTapOverlay();
    }

    public void clearPoi() {
        RouteMapController.getInstance().clearPoi();
    }

    public void resetOverlays() {
        RouteMapController.getInstance().resetRouteOverlays();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * For type 9, throughNodesChanged is raised only when there was at least one node to remove,
     * and the list is then cleared and the new node added.
     */
    public void addViaPoint(final Point point, final String desc, final String uid) {
        // A node is built for every result type, but only type 9 stores it; for other types the
        // call has no effect.
        CommonSearchNode node = new CommonSearchNode();
        node.type = 1;
        node.pt = point;
        node.keyword = desc;
        node.uid = uid;

        if (getResultType() == 9) {
            if (searchParam.mThroughNodes != null && searchParam.mThroughNodes.size() >= 1) {
                throughNodesChanged = true;
            }
            // Leaves exactly one walking through node: the new one replaces any earlier one.
            searchParam.mThroughNodes.clear();
            searchParam.mThroughNodes.add(node);
        }
    }

    /**
     * Safe to call before a param exists, since both the param and its list are checked.
     */
    public void clearViaPoints() {
        if (searchParam != null && searchParam.mThroughNodes != null) {
            searchParam.mThroughNodes.clear();
        }
    }

    /**
     * The start is marked as my location, even if no fix exists. Without a valid fix its point
     * becomes (0, 0). With one, longitude and latitude are truncated to int. The city id comes
     * from the map centre, not from the location.
     */
    public void setStartToMyLocation(Context context) {
        searchParam.mStartNode.type = 1;
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.mStartNode.pt = new Point(
                    (int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            searchParam.mStartNode.pt = new Point(0.0, 0.0);
        }
        searchParam.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
        searchParam.mStartNode.cityId = RouteSearchUtils2.getMapCenterCityId();
    }

    /**
     * Returns true only when all of these hold: the location is valid; the page's plan exists;
     * desc equals the plan's start name or, failing that, its end name; and the getDistanceByMc
     * distance to the current location is at least 10. For example, a match at 12 gives true and
     * one at 9.5 gives false. If desc matches neither name, the distance stays 0 and the result is
     * false.
     */
    public boolean isFarFromPoint(String desc) {
        boolean isFar = false;
        double distance = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            Point point = null;
            if (getResultType() == 9) {
                WalkPlan plan = WalkRouteUtil.getWalkPlan();
                if (plan != null) {
                    String startDesc = WalkRouteUtil.getStartName(plan);
                    String endDesc = WalkRouteUtil.getEndName(plan);
                    if (TextUtils.equals(startDesc, desc)) {
                        point = WalkRouteUtil.getStartPoint(plan);
                    } else if (TextUtils.equals(endDesc, desc)) {
                        point = WalkRouteUtil.getEndPoint(plan);
                    }
                    if (point != null) {
                        distance = AppTools.getDistanceByMc(point,
                                new Point(
                                        (int) LocationManager.getInstance().getCurLocation(null).longitude,
                                        (int) LocationManager.getInstance().getCurLocation(null).latitude));
                    }
                    if (distance >= 10) {
                        isFar = true;
                    }
                }
            } else if (getResultType() == 25) {
                WalkPlan plan = BikeRouteUtils.getBikePlan();
                if (plan != null) {
                    String fromPlaceName = BikeRouteUtils.getStartName(plan);
                    String toPlaceName = BikeRouteUtils.getEndName(plan);
                    if (TextUtils.equals(fromPlaceName, desc)) {
                        point = BikeRouteUtils.getStartPoint(plan);
                    } else if (TextUtils.equals(toPlaceName, desc)) {
                        point = BikeRouteUtils.getEndPoint(plan);
                    }
                    if (point != null) {
                        distance = AppTools.getDistanceByMc(point,
                                new Point(
                                        (int) LocationManager.getInstance().getCurLocation(null).longitude,
                                        (int) LocationManager.getInstance().getCurLocation(null).latitude));
                    }
                    if (distance >= 10) {
                        isFar = true;
                    }
                }
            }
        }
        return isFar;
    }

    /**
     * Always writes type 18 under both keys, whatever this page's own type is, plus the origin
     * when one is set.
     */
    public Bundle buildRouteBundle() {
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("result_type", 18);
        paramBundle.putInt("routeType", 18);
        if (getFromParam() != null) {
            paramBundle.putString("from", getFromParam());
        }
        return paramBundle;
    }

    /**
     * isAdd picks the label, colour and icon of the popup's left button: the add-waypoint set when
     * true, the delete set when false. The popup is then turned into a map item by
     * addPopupOverlay.
     */
    public void showNearbyPopup(final Context context, final RouteEndpoint endpoint, boolean isAdd,
            OnTapListener listener) {
        RouteCarNearbySearchPopup popup = new RouteCarNearbySearchPopup(context);
        popup.setPoiName(endpoint.name);
        if (isAdd) {
            popup.setLeftBtnText("途经点",
                    context.getResources().getColor(R.color.route_nearby_add_color));
            popup.setLeftBtnDrawable(R.drawable.icon_route_nearby_search_car_set_waypoints);
        } else {
            popup.setLeftBtnText("删除",
                    context.getResources().getColor(R.color.route_nearby_del_color));
            popup.setLeftBtnDrawable(R.drawable.icon_route_nearby_search_car_del_waypoints);
        }
        addPopupOverlay(popup, endpoint, listener);
    }

    /**
     * Renders the popup into a bitmap marker. The endpoint is projected to screen pixels and back
     * to a geo point, with GeoPoint taking y before x. The view is measured unconstrained and laid
     * out at its natural size, and its drawing cache becomes the marker. Returns null when no
     * bitmap could be drawn.
     */
    private OverlayItem buildPopupItem(final RouteCarNearbySearchPopup popup, RouteEndpoint endpoint) {
        Point pt = new Point();
        MapViewFactory.getInstance().getMapView().getProjection()
                .toPixels(new GeoPoint(endpoint.point.getDoubleY(), endpoint.point.getDoubleX()), pt);
        GeoPoint basePoint = MapViewFactory.getInstance().getMapView().getProjection()
                .fromPixels(pt.getIntX(), pt.getIntY());
        OverlayItem item = new OverlayItem(basePoint, endpoint.name, "");
        // Anchors the marker at its bottom centre, so the popup sits above the endpoint rather
        // than covering it.
        item.setAnchor(0.5f, 1.0f);
        popup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        popup.buildDrawingCache();
        Bitmap bitmap = popup.getDrawingCache();
        // Both button areas are registered as click rects on the item, so taps on the left and
        // right halves of the bitmap can be told apart.
        item.addClickRect(popup.getLeftContentSizeBundle());
        item.addClickRect(popup.getRightContentSizeBundle());
        if (bitmap != null) {
            BitmapDrawable bDrawable = new BitmapDrawable(bitmap);
            popup.setDrawingCacheEnabled(false);
            item.setMarker(bDrawable);
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Only types 9 and 25 have a through-node helper; for any other type the listener is dropped.
     */
    public void setTapListener(final OnTapListener listener) {
        if (getResultType() == 9) {
            FootThroughNodeUtil.setTapListener(listener);
        } else if (getResultType() == 25) {
            BikePlanRouteUtil.setTapListener(listener);
        }
    }

    /**
     * Adds the popup item to the through-node items of the page's type, or to a new list for other
     * types, and shows them all in the tap overlay. If the popup gave no bitmap, nothing is shown.
     */
    public void addPopupOverlay(final RouteCarNearbySearchPopup popup, RouteEndpoint endpoint, OnTapListener listener) {
        ArrayList<OverlayItem> itemList = null;
        if (getResultType() == 9) {
            itemList = FootThroughNodeUtil.getOverlayItems();
        } else if (getResultType() == 25) {
            itemList = BikePlanRouteUtil.getOverlayItems();
        }
        OverlayItem item = buildPopupItem(popup, endpoint);
        if (itemList == null) {
            itemList = new ArrayList<OverlayItem>();
        }
        if (item != null) {
            itemList.add(item);
            RouteMapController.getInstance().showTapOverlay(itemList, listener);
        }
    }

    /**
     * Negative indexes are ignored, so a caller can pass -1 to mean no selection.
     */
    public void focusPoi(int index) {
        if (index >= 0) {
            RouteMapController.getInstance().focusPoi(index);
        }
    }

    /**
     * Animates the map to show this page's whole route (walking or cycling). Nothing happens when
     * no status can be computed for it.
     */
    public void zoomToRoute() {
        // Any result type is passed through; when RouteMapController returns no status, the map is
        // not moved.
        MapStatus status = RouteMapController.getInstance().computeRouteStatus(resultType);
        if (status != null) {
            MapViewFactory.getInstance().getMapView().animateTo(status, 300);
        }
    }

    /**
     * Takes the controller's current search as this page's (as restoreFromBundle does), then
     * writes what restoreFromBundle reads back: the result type under both keys, the origin and
     * the from-favorite flag.
     */
    public void saveState(Bundle bundle) {
        // Runs before the null check, so the param is refreshed even when there is no bundle to
        // write into.
        searchParam = FootBikeRouteSearchParam.fromCommonParam(RouteSearchController.getInstance().getRouteSearchParam());
        if (bundle == null) {
            return;
        }
        bundle.putInt("routeType", resultType);
        bundle.putInt("result_type", resultType);
        if (getFromParam() != null) {
            bundle.putString("from", getFromParam());
        }
        bundle.putBoolean("is_from_favorite_page", fromFavoritePage);
    }

    public void setScrollStatus(PageScrollStatus status) {
        scrollStatus = status;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int ssi) {
        segmentIndex = ssi;
    }

    /**
     * Fixed at 1; getSummaryItems passes it on as the search mode.
     */
    public int getSearchMode() {
        return 1;
    }

    /**
     * Returns the key of an existing favorite matching this route, or null. The lookup record is
     * built from the cached walk JSON for type 9 or the cached busJson for type 25, plus both
     * endpoints' types and keywords. A missing record, a record with action type 2, or any
     * exception all give null. toggleFavorite treats null as not saved.
     */
    public String getFavKey() {
        FavSyncRoute route = new FavSyncRoute();
        String key = null;
        try {
            if (resultType == 9) {
                route.buildFavFootRouteFromRoute(RouteSearchManager.getInstance().walkJson, searchParam.mStartNode.type,
                        searchParam.mEndNode.type, searchParam.mStartNode.keyword, searchParam.mEndNode.keyword, null);
            } else if (resultType == 25) {
                route.buildFavBikeRouteFromRoute(RouteSearchManager.getInstance().busJson, searchParam.mStartNode.type,
                        searchParam.mEndNode.type, searchParam.mStartNode.keyword, searchParam.mEndNode.keyword, null);
            }

            key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
            FavSyncRoute favSyncRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
            if (favSyncRoute == null || favSyncRoute.getActionType() == 2) {
                key = null;
            }
        } catch (Exception e) {
            key = null;
        }
        return key;
    }

    /**
     * The car focus is passed only for result type 18; walking and cycling pages pass 0.
     */
    public ArrayList<HashMap<String, Object>> getSummaryItems() {
        boolean hasMyLocation = getResultType() == 18 ? true : false;
        return RouteSearchUtils2.buildRouteSummaryItems(getResultType(),
                getSearchMode(), hasMyLocation ? RouteSearchManager.getInstance().getCarFocus() : 0);
    }

    public void fillRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        WalkRouteUtil.buildRouteItems(listItem);
    }

    public void fillBikeRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        BikeRouteUtils.buildRouteItems(listItem);
    }

    /**
     * Joins step instructions with a full-width comma between steps (none after the last), then
     * strips <b> and </b>. For example, steps "A" and "<b>B</b>" become "A，B". A null plan or an
     * empty step list gives an empty string.
     */
    public String buildStepText(WalkPlan walkplan) {
        StringBuffer sb = new StringBuffer();
        if (walkplan != null) {
            List<Steps> stepsList = WalkRouteUtil.getWalkSteps(walkplan);
            if (stepsList != null && stepsList.size() > 0) {
                for (int i = 0; i < stepsList.size(); i++) {
                    Steps steps = stepsList.get(i);
                    sb.append(steps.getInstructions());
                    if (i != stepsList.size() - 1) {
                        sb.append('，');
                    }
                }
            }
        }
        return sb.toString().replace("<b>", "").replace("</b>", "");
    }

    /**
     * Does nothing without a share URL result. For types 9 and 25 the text starts with the route
     * summary from appendShareInfo; any other type shares only the details line with the URL. The
     * file path is always empty.
     */
    public void share(Context context) {
        ShareUrlResult shareUrlResult = RouteSearchManager.getInstance().shareUrlResult;
        if (shareUrlResult != null) {
            if (shareDispatcher == null) {
                shareDispatcher = new ShareDispatcher(context, 1);
            }
            final Bundle bundle = new Bundle();
            final String subject = "百度地图";
            String filepath = "";
            StringBuffer sb = new StringBuffer();
            switch (resultType) {
                case 9:
                    appendShareInfo(9, WalkRouteUtil.getWalkPlan(), sb, bundle);
                    break;
                case 25:
                    appendShareInfo(25, BikeRouteUtils.getBikePlan(), sb, bundle);
                    break;
            }
            sb.append("\n详情：").append(RouteSearchManager.getInstance().shareUrlResult.mUrl).append(" -[百度地图]");
            bundle.putString("subject", subject);
            bundle.putString("content", sb.toString());
            bundle.putString("filepath", filepath);
            bundle.putString("share_url", RouteSearchManager.getInstance().shareUrlResult.mUrl);
            shareDispatcher.share(bundle);
        }
    }

    /**
     * Appends nothing, and fills no bundle fields, when the plan is null, has no steps or its
     * first step is null. The bike plan is read through the same WalkRouteUtil helpers as the walk
     * plan.
     */
    private void appendShareInfo(int type, WalkPlan walkPlan, StringBuffer sb, Bundle bundle) {
        if (walkPlan != null) {
            List<Steps> stepsList = WalkRouteUtil.getWalkSteps(walkPlan);
            if (stepsList != null && stepsList.size() > 0) {
                Steps stepFirst = stepsList.get(0);
                if (stepFirst != null) {
                    sb.append(WalkRouteUtil.getStartName(walkPlan)).append("到")
                            .append(WalkRouteUtil.getEndName(walkPlan));
                    sb.append("\n").append(buildStepText(walkPlan));
                    // Distance and duration are summed over the whole plan and stored in the
                    // bundle only, not in the shared text.
                    final int distanceSum = WalkRouteUtil.getTotalDistance(walkPlan);
                    final int durationSum = WalkRouteUtil.getTotalDuration(walkPlan);
                    bundle.putInt("distance", distanceSum);
                    bundle.putInt("duration", durationSum);
                    bundle.putString("nav_start_end", WalkRouteUtil.getStartName(walkPlan) + "到" +
                            WalkRouteUtil.getEndName(walkPlan));
                    bundle.putInt("nav_type", type);
                }
            }
        }
    }

    /**
     * Each call posts one message. With no existing key the route is added and the result 1, 0, -1
     * or -2 picks the message code; with a key the favorite is deleted and success picks 1002,
     * failure 1003.
     */
    public void toggleFavorite() {
        String favKey = getFavKey();
        if (favKey == null) {
            int result = FavRouteManager.getInstance().addFavorite(resultType, RouteSearchManager.getInstance().getCarFocus(),
                    searchParam, 0);
            // Any other add result sets no code, so the message is posted again with the previous
            // what value.
            if (result == 1) {
                routeMessage.what = 1000;
            } else if (result == 0) {
                routeMessage.what = 1001;
            } else if (result == -1) {
                routeMessage.what = 1005;
            } else if (result == -2) {
                routeMessage.what = 1004;
            }
        } else {
            if (FavRouteManager.getInstance().deleteFavorite(favKey)) {
                routeMessage.what = 1002;
            } else {
                routeMessage.what = 1003;
            }
        }
        EventBus.getDefault().post(routeMessage);
    }

    /**
     * Types 9 and 25 both use the car route share-URL request, with the page type passed last. The
     * result is true only when that request returns non-zero; other types or a missing param give
     * false without a request.
     */
    public boolean searchShareUrl(SearchResponse response) {
        boolean searchStatus = false;
        switch (resultType) {
            case 9:
            case 25:
                if (searchParam != null) {
                    searchStatus = SearchRequestManager.getInstance().requestCarRouteShareUrl(
                            new CarRouteShareUrlSearchWrapper(searchParam.mCurrentCityId,
                                    searchParam.mStartNode.pt, searchParam.mStartNode.keyword, searchParam.mStartNode.cityId,
                                    searchParam.mEndNode.pt, searchParam.mEndNode.keyword, searchParam.mEndNode.cityId,
                                    resultType), response) != 0;
                }
                break;
        }
        return searchStatus;
    }

    /**
     * Null until share has found a share URL result at least once.
     */
    public ShareDispatcher getShareDispatcher() {
        return shareDispatcher;
    }
}
