/*
 * Coordinates POI and route favorite syncing through a single instance. Each entry point checks
 * login and network, then starts a SyncTask. On a background thread, that task collects favorites
 * in a pending sync state whose action type isn't 3 and hands them to FavoriteSyncManager; when
 * none are pending it calls startSync instead. A static syncing flag, set when data is handed over
 * and cleared only through setSyncing, blocks new syncs. The static autoSync flag travels with
 * each handover.
 */
package com.baidu.baidumaps.favorite.sync;

import android.os.AsyncTask;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.favorite.FavSyncStateUtil;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.favorite.FavoriteSyncManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;

public class FavoriteSyncHelper {

    private static final String TAG = "FavoriteSyncHelper";


    public enum FavoriteType {
        POI, ROUTE
    }

    /**
     * Values passed to SyncTask; SYNC_ALL equals SYNC_POI | SYNC_ROUTE, but SyncTask compares them
     * as whole values, not bits.
     */
    private static final int SYNC_POI = 0x1;
    private static final int SYNC_ROUTE = 0x2;
    private static final int SYNC_ALL = 0x3;

    /**
     * Static, so it is shared across instances; while it is true, startAutoSync and syncFavorites
     * return without doing anything.
     */
    private static boolean syncing = false;

    /**
     * Set by autoSyncIfAllowed, forceAutoSync and manualSync to the requested type, even when
     * syncFavorites then returned early because a sync was running.
     */
    public static FavoriteType lastSyncType = FavoriteType.POI;

    /**
     * manualSync, startAutoSync and pushAll set this to false and autoSyncIfAllowed sets it to
     * true; forceAutoSync leaves it unchanged, so its sync keeps whatever mode the previous call
     * left.
     */
    private static boolean autoSync = true; // 是否自动同步

    public interface SyncCallback {
        void onSyncTypeReady(FavoriteType syncType);
    }

    private SyncCallback callback;
    /**
     * Replaced by a new list on each route push that finds keys; when no keys are found, the
     * previous list stays.
     */
    private ArrayList<FavSyncRoute> syncRoutes = new ArrayList<FavSyncRoute>();
    private ArrayList<FavSyncPoi> syncPois = new ArrayList<FavSyncPoi>();

    private SyncThrottle throttle = new SyncThrottle();

    /**
     * Protected rather than private, so subclasses or classes in this package can create instances
     * besides the one from getInstance.
     */
    protected FavoriteSyncHelper() {
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization creates it exactly once.
     */
    private static class InstanceHolder {
        final static FavoriteSyncHelper INSTANCE = new FavoriteSyncHelper();
    }

    /**
     * Syncs POIs and routes in one task; unlike the other entry points it skips cancelSync and
     * leaves lastSyncType unchanged.
     */
    public void startAutoSync() {
        if (syncing) {
            return;
        }
        if (AccountManager2.getInstance().isLogin()) {
            if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                autoSync = false;
                new SyncTask().execute(SYNC_ALL);
            }

        }
    }

    /**
     * Keeps the time of the last accepted check; with interval 5000 and lastTime 10000, a call at
     * 14000 returns false, while one at 15001 returns true and moves lastTime to 15001.
     */
    private class SyncThrottle {
        private long lastTime = 0; // 上次记录的时间
        private long now = 0; // 当前时间

        /**
         * 如果这次时间与上次记录时间的差大于interval，则返回true，否则返回false
         *
         * @param interval
         *            间隔
         * @return 间隔是否达到
         */
        public boolean isIntervalElapsed(long interval) {
            now = System.currentTimeMillis();
            // lastTime moves only on success, so early calls don't push back the next allowed
            // time; since it starts at 0, the first call returns true.
            if ((now - lastTime) > interval) {
                lastTime = now;
                return true;
            }
            return false;
        }
    }

    public static FavoriteSyncHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the field itself; a later push may replace it with a new list, leaving earlier
     * callers holding the old one.
     */
    public ArrayList<FavSyncRoute> getSyncRoutes() {
        return syncRoutes;
    }

    public ArrayList<FavSyncPoi> getSyncPois() {
        return syncPois;
    }

    public void setCallback(SyncCallback listener) {
        callback = listener;
    }


    /**
     * Stops any sync in FavoriteSyncManager before starting the new task; any type other than POI,
     * including null, runs a route sync.
     */
    public void syncFavorites(FavoriteType syncType) {
        if (syncing) {
            return;
        }
        cancelSync();
        if (syncType == FavoriteType.POI) {
            new SyncTask().execute(SYNC_POI);
        } else {
            new SyncTask().execute(SYNC_ROUTE);
        }
    }

    /**
     * Runs on the SyncTask thread; for example, three keys where one route is pending, one pending
     * with action type 3 and one not pending yield one route sent.
     */
    private void pushRoutes() {
        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = mFavouriteRoute.getFavRouteGenInfo();
        ArrayList<Object> routeList = null;
        if ((maryKey != null) && (maryKey.size() > 0)) {
            syncRoutes = new ArrayList<FavSyncRoute>();
            routeList = new ArrayList<Object>();
            for (int i = 0; i < maryKey.size(); i++) {
                FavSyncRoute route = mFavouriteRoute.getFavRouteInfo(maryKey.get(i));
                if (route != null) {
                    if (route != null) {
                        if (FavSyncStateUtil.isPendingSyncState(route.mSyncState)) {
                            if (route.getActionType() != 3) {
                                syncRoutes.add(route);
                                routeList.add(route);
                            }
                        }
                    }
                }
            }
        }

        if (routeList != null && routeList.size() > 0) {
            syncing = true;
            // Routes pass 0 as the second argument, while the POI and combined pushes pass
            // SYNC_POI.
            FavoriteSyncManager.getInstance().syncUnsyncedData(routeList, 0, autoSync);
        }
        else {
            // With nothing pending, syncing stays false and startSync runs instead.
            FavoriteSyncManager.getInstance().startSync(autoSync);
        }
    }

    private void pushPois() {
        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        ArrayList<String> maryKey = mFavouritePoi.getFavPoiGenInfo();
        ArrayList<Object> pois = null;
        if ((maryKey != null) && (maryKey.size() > 0)) {
            pois = new ArrayList<Object>();
            syncPois =  new ArrayList<FavSyncPoi>();
            for (int i = 0; i < maryKey.size(); i++) {
                FavSyncPoi poi = mFavouritePoi.getFavPoiInfo(maryKey.get(i));
                if (poi != null) {
                    if (FavSyncStateUtil.isPendingSyncState(poi.mSyncState)) {
                        if (poi.getActionType() != 3) {
                            // Every POI sent gets poiStyle 0x0D before handover; pushAll does the
                            // same.
                            poi.poiStyle = 0x0D;
                            syncPois.add(poi);
                            pois.add(poi);
                        }
                    }
                }
            }
        }

        if (pois != null && pois.size() > 0) {
            syncing = true;
            FavoriteSyncManager.getInstance().syncUnsyncedData(pois, SYNC_POI, autoSync);
        } else {
            FavoriteSyncManager.getInstance().startSync(autoSync);
        }
    }

    public void cancelSync() {
        FavoriteSyncManager.getInstance().stopSync();
    }

    /**
     * 已登录且有网络时，按配置决定是否自动同步
     *
     * @param syncType
     */
    public synchronized void autoSyncIfAllowed(FavoriteType syncType) {
        if ((AccountManager2.getInstance().isLogin())
                && (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()))) {
            // autoSync becomes true even when the config check below then prevents any sync.
            autoSync = true;
            if (syncType == FavoriteType.POI) {
                if (GlobalConfig.getInstance().shouldAutoSyncPoi()) {
                    syncFavorites(syncType);
                    lastSyncType = syncType;
                }
            } else {
                if (GlobalConfig.getInstance().shouldAutoSyncRoute()) {
                    syncFavorites(syncType);
                    lastSyncType = syncType;
                }
            }
        }
    }

    /**
     * Used to perform force sync logic.
     * 
     * @param syncType
     */
    public synchronized void forceAutoSync(FavoriteType syncType) {
        
        LogUtil2.log("Tamsin", "forceAutoSyncData");

        // Unlike autoSyncIfAllowed, this skips the GlobalConfig checks.
        if ((AccountManager2.getInstance().isLogin())
                && (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()))) {
            if (syncType == FavoriteType.POI) {
                syncFavorites(syncType);
                lastSyncType = syncType;
            } else {
                syncFavorites(syncType);
                lastSyncType = syncType;
            }
        }
    }

    /**
     * 手动同步，无网络时提示
     * @param syncType
     */
    public synchronized void manualSync(FavoriteType syncType) {
        // Without login nothing happens, not even the toast; the no-network toast appears only for
        // logged-in users.
        if (AccountManager2.getInstance().isLogin()) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                MToast.show(AppContextHolder.getContext(), R.string.no_network_txt);
            } else {
                autoSync = false;
                if (syncType == FavoriteType.POI) {
                    syncFavorites(syncType);
                    lastSyncType = syncType;
                } else {
                    syncFavorites(syncType);
                    lastSyncType = syncType;
                }
            }

        }
    }

    /**
     * A sync the user asked for from the favourites page; same as manualSync.
     */
    public synchronized void requestSync(FavoriteType syncType) {
        // The nested call re-enters the same monitor, which synchronized methods allow.
        manualSync(syncType);
    }

    /**
     * Uses the same pending and action-type filters as pushRoutes and pushPois, but sends routes
     * and POIs together and leaves syncRoutes and syncPois unchanged.
     */
    private void pushAll() {

        autoSync = false;

        FavoriteRoutes mFavouriteRoute = FavoriteRoutes.getRouteInstance();
        ArrayList<String> maryKey = mFavouriteRoute.getFavRouteGenInfo();
        // Despite its name, this list receives the pending routes first and then the pending POIs.
        ArrayList<Object> pois = new ArrayList<>();
        if ((maryKey != null) && (maryKey.size() > 0)) {
            for (int i = 0; i < maryKey.size(); i++) {
                FavSyncRoute route = mFavouriteRoute.getFavRouteInfo(maryKey.get(i));
                if (route != null) {
                    if (route != null) {
                        if (FavSyncStateUtil.isPendingSyncState(route.mSyncState)) {
                            if (route.getActionType() != 3) {
                                pois.add(route);
                            }
                        }
                    }
                }
            }
        }
        
        FavoritePois mFavouritePoi = FavoritePois.getPoiInstance();
        maryKey = mFavouritePoi.getFavPoiGenInfo();
        if ((maryKey != null) && (maryKey.size() > 0)) {
            for (int i = 0; i < maryKey.size(); i++) {
                FavSyncPoi poi = mFavouritePoi.getFavPoiInfo(maryKey.get(i));
                if (poi != null) {
                    if (FavSyncStateUtil.isPendingSyncState(poi.mSyncState)) {
                        if (poi.getActionType() != 3) {
                            poi.poiStyle = 0x0D;
                            pois.add(poi);
                        }
                    }
                }
            }
        }



        // When neither routes nor POIs are pending, startSync runs with autoSync false.
        if (pois != null && pois.size() > 0) {
            syncing = true;
            FavoriteSyncManager.getInstance().syncUnsyncedData(pois, SYNC_POI, autoSync);
        } else {
            FavoriteSyncManager.getInstance().startSync(autoSync);
        }
    }

    /**
     * Writes the static flag, so it applies to every instance; until it is set back to false, new
     * sync requests are ignored.
     */
    public void setSyncing(boolean syncing) {
        FavoriteSyncHelper.syncing = syncing;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    /**
     * Runs the push chosen by the first parameter on AsyncTask's background thread; values other
     * than the three constants do nothing, and null is returned either way.
     */
    private class SyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {

            int type = params[0];
            if (type == SYNC_POI) {
                pushPois();
            } else if (type == SYNC_ROUTE) {
                pushRoutes();
            } else if (type == SYNC_ALL){
                pushAll();
            }
            return null;
        }
    }
}
