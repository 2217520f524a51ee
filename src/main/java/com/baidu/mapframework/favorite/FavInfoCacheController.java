package com.baidu.mapframework.favorite;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏的内存缓存：按 cid 保存 POI 和路线收藏，并保存键列表（按加入顺序）
 */
public class FavInfoCacheController {

    private static final FavInfoCacheController INSTANCE = new FavInfoCacheController();

    private final HashMap<String, FavSyncPoi> pois = new HashMap<String, FavSyncPoi>();
    private final ArrayList<String> poiKeys = new ArrayList<String>();
    private final HashMap<String, FavSyncRoute> routes = new HashMap<String, FavSyncRoute>();
    private final ArrayList<String> routeKeys = new ArrayList<String>();

    private FavInfoCacheController() {
    }

    public static FavInfoCacheController getInstance() {
        return INSTANCE;
    }

    // ---- POI ----

    public synchronized boolean isPoiCached(String key) {
        return key != null && pois.containsKey(key);
    }

    public synchronized FavSyncPoi getPoiInCache(String key) {
        return key == null ? null : pois.get(key);
    }

    public synchronized void insertPoi(String cid, FavSyncPoi poi) {
        if (cid != null && poi != null) {
            pois.put(cid, poi);
        }
    }

    public synchronized void updatePoi(String key, FavSyncPoi poi) {
        insertPoi(key, poi);
    }

    public synchronized void insertPoiCid(String cid) {
        if (cid != null && !poiKeys.contains(cid)) {
            poiKeys.add(cid);
        }
    }

    public synchronized void deletePoi(String key) {
        if (key != null) {
            pois.remove(key);
        }
    }

    public synchronized void deletePoiKey(String key) {
        poiKeys.remove(key);
    }

    public synchronized boolean isExistPoiKey(String key) {
        return key != null && poiKeys.contains(key);
    }

    /**
     * 键列表的副本
     */
    public synchronized ArrayList<String> getAllPoiKeys() {
        return new ArrayList<String>(poiKeys);
    }

    public synchronized void clearPois() {
        pois.clear();
        poiKeys.clear();
    }

    // ---- 路线 ----

    public synchronized boolean isRouteCached(String key) {
        return key != null && routes.containsKey(key);
    }

    public synchronized FavSyncRoute getRouteInCache(String key) {
        return key == null ? null : routes.get(key);
    }

    public synchronized void insertRout(String cid, FavSyncRoute route) {
        if (cid != null && route != null) {
            routes.put(cid, route);
        }
    }

    public synchronized void updateRout(String key, FavSyncRoute route) {
        insertRout(key, route);
    }

    public synchronized void insertRoutCid(String cid) {
        if (cid != null && !routeKeys.contains(cid)) {
            routeKeys.add(cid);
        }
    }

    /**
     * 删除路线及其键
     */
    public synchronized void removeFavRouteCache(String key) {
        if (key != null) {
            routes.remove(key);
            routeKeys.remove(key);
        }
    }

    public synchronized boolean isExistRouteKey(String key) {
        return key != null && routeKeys.contains(key);
    }

    public synchronized ArrayList<String> getAllRouteKeys() {
        return new ArrayList<String>(routeKeys);
    }

    public synchronized void clearRoutes() {
        routes.clear();
        routeKeys.clear();
    }
}
