/*
 * Sends favorite POI and route requests to FavDataService and delivers their results to caller
 * callbacks. Each public method builds an explicit intent with one ActionType action and optional
 * extras, stores its callback in poiCallback or routeCallback, and starts the service. Lists and
 * maps for deletes and renames go through DataCache, and only the cache key travels in the intent.
 * onEventMainThread picks a branch by the event's action and passes either the event's data or its
 * type, with a numeric code, to the stored callback. Only one callback of each kind is held, so a
 * newer request replaces the callback of an older pending one.
 */
package com.baidu.mapframework.favorite.database;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.favorite.sync.FavOperationEvent;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends requests to FavDataService by intent and receives results as FavOperationEvent through
 * EventBus. The first request registers this instance with EventBus; later requests reuse that
 * registration.
 */
public class FavDataLoader {

    /**
     * Set by the POI requests, by deleteRoutebooksByCid, by updateNameByCid and by loadAllRoutes.
     * Each of these overwrites it.
     */
    private PoiCallback poiCallback;
    /**
     * Set by loadAllRouteCids, loadRouteInfos, loadRouteInfoByCid and clearAllRouteInfo.
     */
    private RouteCallback routeCallback;
    private Context context;
    private int requestId;
    /**
     * Shared across all loaders. It starts at 257 and grows by one for each loader created.
     */
    private static int requestCode = 257;

    /**
     * onResult receives the payload chosen in onEventMainThread, together with a code that tells
     * which action produced it.
     */
    public interface PoiCallback {
        void onResult(Object data, int code);
        void onStatus(int code);
    }

    public interface RouteCallback {
        void onResult(Object data, int code);
        void onStatus(int code);
    }

    public FavDataLoader() {
        requestId = nextRequestId();
    }

    /**
     * The reply, ACTION_GET_ALL_POI_CID, reaches poiCallback as a copied list of cids with code
     * 334.
     */
    public void loadAllPoiCids(PoiCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);
        intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_POI_CID.toString());

        poiCallback = callBack;
        context.startService(intent);
    }

    /**
     * The reply, ACTION_GET_ALL_ROUTE_CID, reaches routeCallback as a copied list with code 334,
     * the same code the POI cid request uses.
     */
    public void loadAllRouteCids(RouteCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);
        intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_ROUTE_CID.toString());

        routeCallback = callBack;
        context.startService(intent);
    }

    /**
     * The try catches a SecurityException from register or startService and drops it. The callback
     * is already stored by then but gets no result.
     */
    public void loadAllPois(PoiCallback callBack) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            Context context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                    FavDataService.class);
            intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_POI.toString());

            poiCallback = callBack;
            context.startService(intent);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Although this asks for routes, it stores its callback in poiCallback, so it replaces any
     * pending POI callback on this loader.
     */
    public void loadAllRoutes(PoiCallback callBack) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            Context context = BaiduMapApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                    FavDataService.class);
            intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_ROUTE.toString());
            poiCallback = callBack;
            context.startService(intent);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * synchronized on the class, so loaders built at the same time on different threads never
     * share an id. The post-increment returns the old value, giving 257 and then 258.
     */
    private static synchronized int nextRequestId() {
        return requestCode++;
    }

    /**
     * The list goes in the "fav_cid" extra. The ACTION_GET_ALL_POI_INFO reply is passed on with
     * code 335 without copying.
     */
    public void loadPoiInfos(ArrayList<String> cids, PoiCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("fav_cid", cids);
        intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_POI_INFO.toString());
        poiCallback = callBack;
        context.startService(intent);
    }

    /**
     * Uses the same "fav_cid" extra as loadPoiInfos, and only the action differs.
     */
    public void loadRouteInfos(ArrayList<String> cids, RouteCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("fav_cid", cids);
        intent.setAction(FavDataService.ActionType.ACTION_GET_ALL_ROUTE_INFO.toString());
        routeCallback = callBack;
        context.startService(intent);
    }

    /**
     * Here "fav_cid" carries a single String rather than a list. The reply is cast to one
     * FavSyncPoi and passed on with code 336.
     */
    public void loadPoiInfoByCid(String cid, PoiCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("fav_cid", cid);
        intent.setAction(FavDataService.ActionType.ACTION_GET_POI_INFO_BY_CID.toString());
        poiCallback = callBack;
        context.startService(intent);
    }

    /**
     * The ACTION_GET_ROUTE_INFO_BY_CID reply is cast to FavSyncRoute and goes to routeCallback
     * with code 337.
     */
    public void loadRouteInfoByCid(String cid, RouteCallback callBack) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("fav_cid", cid);

        intent.setAction(FavDataService.ActionType.ACTION_GET_ROUTE_INFO_BY_CID.toString());
        routeCallback = callBack;
        context.startService(intent);
    }

    /**
     * The cid is wrapped in a one-element list and cached in DataCache. Only the returned key goes
     * in "extra_cache_key", with type in "extra_type_key". For example, the first cache entry in
     * the process travels as key 0.
     */
    public void deleteRoutebooksByCid(String cid, PoiCallback callBack, int type) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("extra_type_key", type);

        ArrayList<String> delCids = new ArrayList<>();
        delCids.add(cid);
        int id = DataCache.getInstance().add(delCids);

        intent.putExtra("extra_cache_key", id);
        intent.setAction(FavDataService.ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS.toString());
        poiCallback = callBack;
        context.startService(intent);
    }

    /**
     * Works like the delete, but caches a one-entry map from cid to the new FavSyncBean. The reply
     * passes dbEvent.type, not data, to poiCallback with code 339.
     */
    public void updateNameByCid(String cid, FavSyncBean name, PoiCallback callBack, int type) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.putExtra("extra_type_key", type);

        HashMap<String, FavSyncBean> reName = new HashMap<>();
        reName.put(cid, name);
        int id = DataCache.getInstance().add(reName);

        intent.putExtra("extra_cache_key", id);
        intent.setAction(FavDataService.ActionType.ACTION_UPDATE_NAME_BY_CID.toString());
        poiCallback = callBack;
        context.startService(intent);
    }

    /**
     * The true result means only that the service start was requested. Unlike loadAllPois, this
     * has no try, so an exception from startService reaches the caller.
     */
    public boolean clearAllRouteInfo(RouteCallback callBack, int type) {

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(BaiduMapApplication.getInstance().getApplicationContext(),
                FavDataService.class);

        intent.setAction(FavDataService.ActionType.ACTION_CLEAR_ALL_ROUTE_INFO.toString());
        intent.putExtra("extra_type_key", type);
        routeCallback = callBack;
        context.startService(intent);

        return true;
    }

    /**
     * Event bus callback.
     *
     * @param dbEvent the finished database operation
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FavOperationEvent dbEvent) {
        // Each branch runs only when its own callback is set. Events are matched by
        // action only, never by requestId, so every registered loader receives every result of
        // that action.
        if (dbEvent == null) {
            return;
        }

        // The cid list is copied before the hand-off, so a callback that changes its list leaves
        // the event's data untouched.
        if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_GET_ALL_POI_CID) {
            ArrayList<String> getCids = (ArrayList<String>) dbEvent.data;
            ArrayList<String> cids = new ArrayList<>();
            cids.addAll(getCids);
            poiCallback.onResult(cids, 334);
        } else if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_GET_ALL_POI_INFO) {
            // Only the ArrayList part of this cast is checked at runtime. The element type is not,
            // so a wrong element type fails later, where an element is used.
            ArrayList<FavSyncPoi> pois = (ArrayList<FavSyncPoi>) dbEvent.data;
            poiCallback.onResult(pois, 335);
        } else if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_GET_POI_INFO_BY_CID) {
            LogUtil2.d("FavTrace", "event :: ACTION_GET_POI_INFO_BY_CID");
            // Unlike the generic list casts, this cast is checked right away and throws
            // ClassCastException if the data is not a FavSyncPoi.
            FavSyncPoi poi = (FavSyncPoi) dbEvent.data;
            poiCallback.onResult(poi, 336);
        } else if (routeCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_GET_ALL_ROUTE_CID) {
            ArrayList<String> getCids = (ArrayList<String>) dbEvent.data;
            ArrayList<String> cids = new ArrayList<>();
            cids.addAll(getCids);
            // Route branches need routeCallback set.
            routeCallback.onResult(cids, 334);
        } else if (dbEvent.action == FavDataService.ActionType.ACTION_GET_ALL_ROUTE_INFO) {
            // no callback for this action
        } else if (routeCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_GET_ROUTE_INFO_BY_CID) {
            FavSyncRoute poi = (FavSyncRoute) dbEvent.data;
            routeCallback.onResult(poi, 337);
        } else if (dbEvent.action == FavDataService.ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS) {
            // no callback for this action
        } else if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_UPDATE_NAME_BY_CID) {
            poiCallback.onResult(dbEvent.type, 339);
        } else if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTION_SAVE_LOCAL_NEW_DATA) {
            // ACTION_SAVE_LOCAL_NEW_DATA and ACTCION_UPDATE_FAV are never requested by this class.
            // Any loader holding a poiCallback still receives them, with codes 3310 and 3311.
            poiCallback.onResult(dbEvent.type, 3310);
        } else if (poiCallback != null && dbEvent.action == FavDataService.ActionType.ACTCION_UPDATE_FAV) {
            poiCallback.onResult(dbEvent.type, 3311);
        }
    }
}
