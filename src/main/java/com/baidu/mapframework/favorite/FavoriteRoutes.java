/*
 * Keeps one shared route-favorites object that adds, deletes, renames, updates and looks up saved
 * routes. Reads go through FavInfoCacheController's in-memory route cache. Writes are handed to
 * FavoriteSyncHelper.startDataService as an action string plus a list of objects, and the cache is
 * updated alongside them. Routes that a synced delete has marked with actionType 2 stay in the
 * cache, but the count, valid-key and duplicate checks skip them. getRouteInstance builds the
 * native favorite object and the FavoriteManager before any other use, and destroyRouteFav
 * releases the native object and drops the instance. The add, delete, rename and update methods
 * are synchronized on the instance, and most of them reset the key flags before writing.
 */
package com.baidu.mapframework.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapframework.favorite.database.FavDataService.ActionType;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.favorite.NAFavorite;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线收藏夹
 */
public class FavoriteRoutes {
    /**
     * Upper bound on the routes counted by addFavRouteInfo; the native file cache set up in
     * loadRouteCache allows one key more, 201.
     */
    public static final int MAX_FAV_ROUTES = 200;

    /**
     * Native favorite handle; null until initialize's create succeeds, and null again after
     * destroyRouteFav.
     */
    private NAFavorite nativeFav = null;
    /**
     * Volatile so that the double-checked locking in getRouteInstance hands other threads a fully
     * initialized object.
     */
    private static volatile FavoriteRoutes instance = null;
    /**
     * Set by getFavRouteGenInfo and getFavRouteValidGenInfo when they find at least one key; only
     * resetFlags clears them.
     */
    private boolean hasRouteKeys = false;
    private boolean hasValidRouteKeys = false;
    /**
     * Reused list that getFavRouteGenInfo returns; callers get this same list, so a later call
     * clears and refills it under them.
     */
    private ArrayList<String> cachedRouteKeys = null;
    private FavoriteManager routeDb;
    /**
     * Only stored and returned by the setter and getter below; nothing else in this class reads
     * it.
     */
    private boolean backGetTaskRunning = false;

    private class RouteHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }

    }

    private FavoriteRoutes() {

    }

    /**
     * Builds and initializes the object inside the lock before assigning it, so no thread sees an
     * instance whose initialize has not run. If the native create fails, the instance is still
     * assigned, with nativeFav left null.
     */
    public static FavoriteRoutes getRouteInstance() {
        if (instance == null) {
            synchronized (FavoriteRoutes.class) {
                if (instance == null) {
                    FavoriteRoutes created = new FavoriteRoutes();
                    created.initialize();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Creates the FavoriteManager every time. If create returns 0, the handle is dropped and false
     * returned, which skips the cache load and the database clear; getRouteInstance ignores this
     * result.
     */
    private boolean initialize() {
        routeDb = new FavoriteManager();//初始化路线收藏夹
        if (nativeFav == null) {
            nativeFav = new NAFavorite();
            if (nativeFav.create() == 0) {
                nativeFav = null;
                return false;
            }
            loadRouteCache();
            loadDBRouteFav();
        }
        return true;
    }

    /**
     * Clears everything in the route FavoriteManager; initialize calls it once, after the native
     * cache has loaded.
     */
    public void loadDBRouteFav() {
        routeDb.clearAll();
    }

    /**
     * Releases the native handle before nulling the instance, so the next getRouteInstance builds
     * and loads a fresh one.
     */
    public static void destroyRouteFav() {
        if (instance != null) {
            if (instance.nativeFav != null) {
                instance.nativeFav.release();
                instance.nativeFav = null;
            }
            instance = null;
        }
    }

    /**
     * @Description: 加载路线收藏夹缓存
     */
    private boolean loadRouteCache() {
        // Cache files go under the output directory; fifo eviction, 10 in-memory keys, 201 file
        // keys and -1 as the file length limit are passed straight to the native load.
        String strRoot = SysOSAPIv2.getInstance().getOutputDirPath()
                + "/";
        int nMaxFilesLength = -1;
        String strInvalidStrategy = "fifo";
        int nMaxCacheKeyNum = 10;
        String strServerName = "fav_route";
        int nMaxFilesKeyNum = 200 + 1;
        nativeFav.setType(2);
        return nativeFav.load(strRoot, strServerName, strInvalidStrategy, nMaxCacheKeyNum, nMaxFilesKeyNum, nMaxFilesLength);
    }

    /**
     * 往收藏夹添加路线
     */
    public synchronized int addFavRouteInfo(String strName, FavSyncRoute routeInfo) {
        // Returns -1 for a missing name or route, 0 for an invalid route or a failure while
        // queuing the write, -2 when the limit is reached, and 1 on success.
        if ((strName == null) || (strName.equals("")) || (routeInfo == null))
            return -1;
        if (!routeInfo.isValidRoute()) {
            return 0;
        }

        resetFlags();
        // Counts the current keys, then subtracts each one whose cached route has actionType 2.
        // Example: 200 keys of which 3 are marked gives nNum 197, and the add goes ahead.
        ArrayList<String> routeRst = getFavRouteGenInfo();
        int nNum = 0;

        if (null != routeRst) {
            nNum = routeRst.size();
        }

        if (routeRst != null && routeRst.size() > 0) {
            String tmpKey;
            FavSyncRoute test;
            for (int i = 0; i < routeRst.size(); i++) {
                tmpKey = routeRst.get(i);
                test = getFavRouteInfo(tmpKey);
                if (test != null && test.actionType == 2) {
                    --nNum;
                    continue;
                }
            }
        }
        // Rejects the add only when one more would exceed 200, so the 200th route is accepted and
        // the 201st is not.
        if (nNum + 1 > MAX_FAV_ROUTES) {
            return -2;
        }
        try {
            // Seconds since the epoch; this is also the cid for a route that has not been synced
            // yet.
            long addTimesec = System.currentTimeMillis() / 1000;
            String newCid = String.valueOf(addTimesec);
            // A synced route keeps its id, cid and creation time and gets actionType 1. An
            // unsynced route gets id 0, the new cid, the creation time and actionType 0.
            if (routeInfo.isSync()) {
                routeInfo.actionType = 1;
                routeInfo.mSyncState = 3;
            } else {
                routeInfo.nId = 0;
				routeInfo.cid = newCid;
				routeInfo.pathName = strName;
				routeInfo.mCtime = addTimesec;
                routeInfo.actionType = 0;
                routeInfo.mSyncState = 1;
            }
            // addTimesec always mirrors the cid, and getExistKeyByInfo later returns it as the
            // key.
            routeInfo.addTimesec = routeInfo.cid;
            routeInfo.pathName = strName;
            routeInfo.mMtime = addTimesec;

            resetFlags();
            ArrayList<Object> addObjlist = new ArrayList<Object>();
            addObjlist.add(routeInfo);
            FavoriteSyncHelper.startDataService(ActionType.ACTION_DB_WRITE_FAV.toString(),
                    addObjlist, 987137, 0);

        } catch (Exception e) {
            return 0;
        } finally {
            // Runs even when queuing throws, so the route is in the in-memory cache under its cid
            // before the method returns 0 or 1.
            saveFavRouteCache(routeInfo);
        }

        return 1;
    }

    /**
     * 从收藏夹删除路线
     */
    public synchronized boolean deleteFavRoute(String strKey) {
        if (strKey == null || strKey.equals(""))
            return false;
        boolean bRet = false;
        // An unknown key returns false without touching the cache or the data service.
        if (!isExistRouteKey(strKey)) {
            return bRet;
        }
        FavSyncRoute route = FavInfoCacheController.getInstance().getRouteInCache(strKey);
        try {
            resetFlags();
            // Synced routes are not removed. They are updated with actionType 2 and sync state 2
            // and stay in the cache, where the count and lookup methods skip them. Unsynced routes
            // are deleted by cid and dropped from the cache.
            if (route.isSync()) {
                route.actionType = 2;
                route.mSyncState = 2;
                ArrayList<Object> contnetlist = new ArrayList<Object>();
                contnetlist.add(route);
                FavoriteSyncHelper.startDataService(ActionType.ACTCION_UPDATE_FAV.toString(),
                        contnetlist, 987137, 0);
                FavInfoCacheController.getInstance().updateRout(strKey, route);
            } else {
                ArrayList<Object> delCidList = new ArrayList<Object>();
                delCidList.add(strKey);
                if (delCidList.size() > 0) {
                    FavoriteSyncHelper.startDataService(ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS.toString(),
                            delCidList, 987137, 0);
                    FavInfoCacheController.getInstance().removeFavRouteCache(strKey);
                }
            }
            // True once the request is queued; any exception is logged and leaves the result
            // false.
            bRet = true;
        } catch (Exception e) {
            LogUtil2.e("Consuela", "exception");
        }
        return bRet;
    }

    public synchronized boolean clearAllRoutes() {
        boolean rst = false;

        if (null != routeDb) {
            resetFlags();
            // The unsynced-data answer (checked with 0) is read before the route cache is emptied.
            // When routeDb is null, nothing is cleared and false is returned.
            rst = routeDb.hasUnsyncedData(0);
            FavInfoCacheController.getInstance().clearRoutes();
            // Asks the sync manager to recompute the data state after the cache has been emptied.
            FavoriteSyncManager.getInstance().queryDataState();
        }
        return rst;
    }

    public ArrayList<String> getFavRouteGenInfo() {
        // Copies the cache's keys into the shared cachedRouteKeys list and returns that list; when
        // the cache gives null, the list is discarded and null is returned.
        ArrayList<String> allkeys = FavInfoCacheController.getInstance().getAllRouteKeys();
        if (null != allkeys) {
            if (null == cachedRouteKeys) {
                cachedRouteKeys = new ArrayList<String>();
            } else {
                cachedRouteKeys.clear();
            }
            cachedRouteKeys.addAll(allkeys);
            if (cachedRouteKeys.size() > 0) {
                hasRouteKeys = true;
            }
        } else if (null != cachedRouteKeys) {
            cachedRouteKeys.clear();
            cachedRouteKeys = null;
        }
        return cachedRouteKeys;
    }

    public ArrayList<String> getFavRouteValidGenInfo() {
        ArrayList<String> mFavValidAllKeys = null;
        try {
            mFavValidAllKeys = new ArrayList<String>();
            // Returns a fresh list of the keys whose cached route does not have actionType 2. The
            // list is empty when there are no keys, and null if any lookup throws.
            ArrayList<String> allkeys = FavInfoCacheController.getInstance().getAllRouteKeys();
            if (allkeys != null && allkeys.size() > 0) {
                if (mFavValidAllKeys == null) {
                    mFavValidAllKeys = new ArrayList<String>();
                } else {
                    mFavValidAllKeys.clear();
                }
                for (String key : allkeys) {
                    if (2 != FavInfoCacheController
                            .getInstance().getRouteInCache(key).actionType) {
                        mFavValidAllKeys.add(key);
                    }
                }
                if (mFavValidAllKeys.size() > 0) {
                    hasValidRouteKeys = true;
                }
            }
        } catch (Exception e) {
            mFavValidAllKeys = null;
        }
        return mFavValidAllKeys;
    }

    /**
     * Clears both key flags; they stay false until the next key scan finds keys.
     */
    private void resetFlags() {
        hasRouteKeys = false;
        hasValidRouteKeys = false;
    }


    /**
     * Looks up only the in-memory cache; a null or empty key gives null without a lookup.
     */
    public FavSyncRoute getFavRouteInfo(String strKey) {
        if ((strKey == null) || (strKey.equals("")))
            return null;

        FavSyncRoute poiInfo = null;

        poiInfo = FavInfoCacheController.getInstance().getRouteInCache(strKey);


        return poiInfo;
    }


    /**
     * 判断键值是否存在
     */
    public boolean isExistRouteKey(String strKey) {
        return FavInfoCacheController.getInstance().isExistRouteKey(strKey);
    }

    /**
     * Returns the addTimesec of the first stored route that matches routeInfo and also writes it
     * into routeInfo.addTimesec; returns null when nothing matches.
     */
    public String getExistKeyByInfo(FavSyncRoute routeInfo) {
        String mCid = null;
        ArrayList<String> routeRst = getFavRouteGenInfo();

        if (routeRst != null && routeRst.size() > 0) {
            String tmpKey;
            FavSyncRoute test;
            for (int i = 0; i < routeRst.size(); i++) {
                tmpKey = routeRst.get(i);
                test = getFavRouteInfo(tmpKey);

                if (test == null || test.actionType == 2) {
                    continue;
                }
                // Maps the stored route's pathType 5 to 0, and 6 or 7 to 1, before comparing it
                // with routeInfo's pathType and planKind.
                if (test.pathType == 5) {
                    test.pathType = 0;
                }
                if (test.pathType == 6 || test.pathType == 7) {
                    test.pathType = 1;
                }
                if (test != null && test.pathType == routeInfo.pathType && test.planKind == routeInfo.planKind) {
                    boolean bFlagStart = false;
                    boolean bFlagEnd = false;

                    // How the start is matched depends on the query node's type: 0 compares uId, 1
                    // accepts points within 5 units on both axes, and any other type compares
                    // names. Example: stored (100,200) and query (104,195) match, with differences
                    // 4 and 5.
                    if (routeInfo.startNode != null) {
                        if (routeInfo.startNode.type == 0) {
                            if (test.startNode.uId.equals(routeInfo.startNode.uId)) {
                                bFlagStart = true;
                            }
                        } else if (routeInfo.startNode.type == 1) {
                            if (test.startNode.pt != null && routeInfo.startNode.pt != null) {
                                if (Math.abs(test.startNode.pt.getIntX() - routeInfo.startNode.pt.getIntX()) <= 5
                                        && Math.abs(test.startNode.pt.getIntY() - routeInfo.startNode.pt.getIntY()) <= 5) {
                                    bFlagStart = true;
                                }
                            }
                        } else {
                            if (test.startNode.name.equals(routeInfo.startNode.name)) {
                                bFlagStart = true;
                            }
                        }
                    }

                    // The end node is matched by the same three rules as the start node.
                    if (routeInfo.endNode != null) {
                        if (routeInfo.endNode.type == 0) {
                            if (test.endNode.uId.equals(routeInfo.endNode.uId)) {
                                bFlagEnd = true;
                            }
                        } else if (routeInfo.endNode.type == 1) {
                            if (test.endNode.pt != null && routeInfo.endNode.pt != null) {
                                if (Math.abs(test.endNode.pt.getIntX() - routeInfo.endNode.pt.getIntX()) <= 5
                                        && Math.abs(test.endNode.pt.getIntY() - routeInfo.endNode.pt.getIntY()) <= 5) {
                                    bFlagEnd = true;
                                }
                            }
                        } else {
                            if (test.endNode.name.equals(routeInfo.endNode.name)) {
                                bFlagEnd = true;
                            }
                        }
                    }

                    // Both ends must match. A null start or end node in routeInfo leaves its flag
                    // false, so such a query matches nothing.
                    if (!bFlagStart || !bFlagEnd) {
                        continue;
                    } else {
                        // Path types 1, 6 and 7 also need an equal busId; other path types match
                        // on their ends alone.
                        if (routeInfo.pathType == 1 || routeInfo.pathType == 6 || routeInfo.pathType == 7) {
                            if (test.busId == routeInfo.busId) {
                                mCid = test.addTimesec;
                                routeInfo.addTimesec = mCid;
                                break;
                            }
                        } else {
                            mCid = test.addTimesec;
                            routeInfo.addTimesec = mCid;
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
        }
        return mCid;
    }

    /**
     * 路线重命名，新名称已被其他收藏使用时返回 -1
     */
    public synchronized int reName(String strKey, String strNewPath) {
        // Returns -1 for an empty new name or a name already used by another key, 0 for a missing,
        // unknown or uncached key, and 1 after renaming.
        if ((strNewPath == null) || (strNewPath.equals("")))
            return -1;
        if ((strKey == null) || (strKey.equals("")))
            return 0;
        if (!isExistRouteKey(strKey)) {
            return 0;
        }
        ArrayList<String> routeRst = getFavRouteGenInfo();
        if (routeRst != null && routeRst.size() > 0) {
            String tmpKey;
            FavSyncRoute test;
            // The name check covers every other key, including entries marked deleted.
            for (int i = 0; i < routeRst.size(); i++) {
                tmpKey = routeRst.get(i);
                if (strKey.equals(tmpKey)) {
                    continue;
                }
                test = getFavRouteInfo(tmpKey);
                if (test != null) {
                    if (strNewPath.equals(test.pathName)) {
                        return -1;
                    }
                } else {
                    continue;
                }
            }
        }
        // Only a cached route can be renamed; without one the method returns 0 before anything is
        // written.
        boolean isCached = FavInfoCacheController.getInstance().isRouteCached(strKey);
		FavSyncRoute routeInfo = null;
		if (isCached) {
			routeInfo = FavInfoCacheController
					.getInstance().getRouteInCache(strKey);
		}
        if (routeInfo == null) {
            return 0;
        }
        routeInfo.pathName = strNewPath;
        routeInfo.mSyncState = 3;

        FavSyncRoute syncBean = getFavRouteInfo(strKey);
        // Synced routes get actionType 1 and unsynced ones get 0, the same choice addFavRouteInfo
        // makes.
        if (syncBean.isSync()) {
            if (null != routeInfo) {
                routeInfo.actionType = 1;
            }
        } else {
            if (null != routeInfo) {
                routeInfo.actionType = 0;
            }
        }
        resetFlags();
        long time = System.currentTimeMillis() / 1000;
        routeInfo.mMtime = time;

        // Only the name, actionType and modify time go to the store through replaceFavorite; the
        // cache receives the whole updated route.
        FavSyncBean mReNameRouteBean = new FavSyncBean();
        mReNameRouteBean.mName = routeInfo.pathName;
        mReNameRouteBean.actionType = routeInfo.actionType;
        mReNameRouteBean.mMtime = time;
        routeDb.replaceFavorite(strKey, mReNameRouteBean, 0);
        if (isCached) {
            FavInfoCacheController.getInstance().updateRout(strKey, routeInfo);
        }
        return 1;
    }

    /**
     * 修改收藏夹路线
     */
    public synchronized boolean updateDetailFavRouteInfo(String strKey, FavSyncRoute routeInfo) {
        boolean bRet = true;

        if ((strKey == null) || (strKey.equals("")))
            return false;
        if (routeInfo == null) {
            return false;
        }

        try {
            resetFlags();
            // bHaveData is recomputed from whether routeJsonData is non-empty, so callers need not
            // set it.
            if (TextUtils.isEmpty(routeInfo.routeJsonData)) {
                routeInfo.bHaveData = false;
            } else {
                routeInfo.bHaveData = true;
            }

            ArrayList<Object> contnetlist = new ArrayList<Object>();
            contnetlist.add(routeInfo);
            FavoriteSyncHelper.startDataService(ActionType.ACTCION_UPDATE_FAV.toString(),
                    contnetlist, 987137, 0);

        } catch (Exception e) {
            bRet = false;
        } finally {
            // The cache is updated even when queuing throws, in which case false is returned.
            FavInfoCacheController.getInstance().updateRout(strKey, routeInfo);
        }

        return bRet;
    }


    private synchronized boolean updateSyncState(String key, FavSyncRoute routeInfo) {
        boolean bRet = false;
        if (key == null || key.equals("") || routeInfo == null) {
            return bRet;
        }
        try {
            // Sets sync state 3 on the caller's own object and queues an update; exceptions are
            // swallowed and give false.
            FavSyncRoute info = routeInfo;
            info.mSyncState = 3;
            ArrayList<Object> contnetlist = new ArrayList<Object>();
            contnetlist.add(info);
            FavoriteSyncHelper.startDataService(ActionType.ACTCION_UPDATE_FAV.toString(),
                    contnetlist, 987137, 0);
            bRet = true;
        } catch (Exception e) {
        }
        return bRet;
    }


    public void setIsBackGetFavInfoTaskIsRun(boolean rst) {
        backGetTaskRunning = rst;
    }

    public boolean isBackGetFavInfoTaskIsRun() {
        return backGetTaskRunning;
    }

    public synchronized boolean cleanAccountSyncData() {
        boolean rst = false;

        // Stops syncing first, then reads the unsynced-data flag, clears the route cache and
        // requests a fresh data state. Unlike clearAllRoutes, it clears the cache even when
        // routeDb is null.
        FavoriteSyncManager.getInstance().stopSync();

        if (null != routeDb) {
            rst = routeDb.hasUnsyncedData(0);
        }

        resetFlags();

        FavInfoCacheController.getInstance().clearRoutes();
        FavoriteSyncManager.getInstance().queryDataState();

        return rst;
    }

    ArrayList<FavSyncRoute> parseRoutesFromBundle(Bundle jsonContent) {
        ArrayList<FavSyncRoute> routes = new ArrayList<FavSyncRoute>();

        try {
            // Reads JSON strings from the bundle's oldpath array. Returns null when the array is
            // missing or empty, or when any entry is not valid JSON; that null discards the routes
            // already parsed.
            String[] contents = jsonContent.getStringArray("oldpath");
            if (contents == null || contents.length <= 0) {
                return null;
            }
            for (int i = 0; i < contents.length; ++i) {
                JSONObject oneRoute;
                oneRoute = new JSONObject(contents[i]);
                if (oneRoute == null) {
                    continue;
                }
                FavSyncRoute route = new FavSyncRoute();
                // Missing fields take the opt defaults (0, false, empty string), and addTimesec is
                // left empty.
                route.actionType = oneRoute.optInt("nactiontype");
                route.addTimesec = "";
                route.bHaveData = oneRoute.optBoolean("bhavedata");
                route.busId = oneRoute.optInt("nbusidx");
                route.cityId = oneRoute.optInt("ncurcityid");
                route.dataVersion = oneRoute.optInt("ndataversion");
                JSONObject endNode = oneRoute.optJSONObject("endnode");
                route.endNode = FavNode.getFavNode(endNode);
                JSONObject startNode = oneRoute.optJSONObject("startnode");
                route.startNode = FavNode.getFavNode(startNode);
                route.isSync = oneRoute.optBoolean("bissync");
                route.nId = oneRoute.optInt("nid");
                route.pathName = oneRoute.optString("uspathname");
                route.pathType = oneRoute.optInt("epathtype");
                route.busType = oneRoute.optInt("bustype");
                route.planKind = oneRoute.optInt("eplankind");
                route.userPrefer = oneRoute.optInt("planprefer");
                route.routeJsonData = oneRoute.optString("jsondata");
                routes.add(route);
            }
        } catch (JSONException e) {
            return null;
        }

        return routes;
    }

    public static boolean closeFavRouteCache() {


        // Does no cache work and only reports true, as resumeFavRouteCache does.
        return true;
    }

    public static boolean resumeFavRouteCache() {
        return true;
    }

    public static boolean saveFavRouteCache(FavSyncRoute route) {

        // Stores the route in the cache under its cid and then registers the cid separately;
        // addFavRouteInfo calls this from its finally block.
        FavInfoCacheController.getInstance()
                .insertRout(route.cid, route);

        FavInfoCacheController.getInstance()
                .insertRoutCid(route.cid);

        return true;
    }

}
