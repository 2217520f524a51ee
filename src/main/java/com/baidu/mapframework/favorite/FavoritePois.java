/*
 * Keeps the user's favorite places as a single shared instance and lets callers add, rename,
 * delete, clear and look them up. Reads go through the in-memory FavInfoCacheController. Each
 * write is wrapped in a one-item list, passed to FavoriteSyncHelper.startDataService with a DB
 * action name, and then copied into the cache. Entries carry an actionType (0 unsynced, 1 synced,
 * 2 marked deleted) and an mSyncState: synced entries are soft-deleted by marking, while others
 * are removed outright. getAllFavInfo builds a JSON summary of the non-deleted entries and can
 * reuse the last array it built, based on timing.
 */
package com.baidu.mapframework.favorite;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.sync.FavCidInfo;
import com.baidu.mapframework.favorite.sync.FavCidRecord;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏点操作类
 * 增删改查数据存取
 */
public class FavoritePois {

    /*数据格式信息,重要信息,具有标识作用*/
    public static final String POI_DATA_FORMAT_VERSION_KEY = "poi_dataformat_version";
    public static final int POI_DATA_FORMAT_VERSION = 4000;

    /*收藏点支持的最大数量*/
    public static final int MAX_FAV_POI = 5000;

    /**
     * Volatile so that the double-checked lock in getPoiInstance publishes the instance only after
     * it is fully built.
     */
    private static volatile FavoritePois instance = null;
    /**
     * Created once in init; clearAllPois returns false while this is null, and
     * cleanAccountSyncData then skips the unsynced-data check.
     */
    private FavoriteManager syncManager;

    /* 缓存keys */
    private boolean hasGenKeys = false;
    /**
     * Both flags are set to true when a key listing finds keys, and resetFlags clears them before
     * each mutation in most write paths.
     */
    private boolean hasValidKeys = false;
    /**
     * Snapshot of every key, deleted-marked ones included, taken by the last getFavPoiGenInfo
     * call; callers only receive copies of it.
     */
    private ArrayList<String> cachedKeys = null;

    /**
     * Set and read through the public setter and getter; no logic in this class acts on it.
     */
    private boolean backGetFavInfoTaskIsRun = false;


    private FavoritePois() {

    }

    /**
     * Double-checked locking: init runs on a local object, and only then is it stored, so another
     * thread never sees an instance whose manager has not loaded.
     */
    public static FavoritePois getPoiInstance() {
        if (instance == null) {
            synchronized (FavoritePois.class) {
                if (instance == null) {
                    FavoritePois created = new FavoritePois();
                    created.init();
                    instance = created;
                }
            }
        }

        return instance;
    }

    /**
     * Creates the manager, clears the key flags and loads stored favorites. The null guard makes
     * repeat calls do nothing.
     */
    private void init() {
        if (syncManager == null) {
            syncManager = new FavoriteManager();
            resetFlags();
            loadDBPoiFav();
        }
    }

    /**
     * Delegates a full reload of stored favorites to the manager; this does nothing before init
     * has run.
     */
    public void loadDBPoiFav() {
        if (syncManager != null) {
            syncManager.reloadAll();
        }
    }

    /**
     * Only drops the static reference; the next getPoiInstance call builds a new instance and
     * reloads from the DB.
     */
    public static void destroyPoiFav() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Wraps the action code in token and the type, then posts the record on the default EventBus
     * for any subscribers.
     */
    private void postPoiChangeEvent(int action, int type) {
        FavCidRecord syncPoi = new FavCidRecord();
        syncPoi.token = action;
        syncPoi.type = type;
        EventBus.getDefault().post(syncPoi);
    }

    public synchronized int reName(String strKey, String newName) {
        // Returns -1 for an empty name, or for a name already used by any other entry, including
        // deleted-marked ones. Returns 0 for a missing key or a failure, and 1 on success.
        if (newName == null || newName.equals("")) {
            return -1;
        }

        if (strKey == null || strKey.equals("")) {
            return 0;
        }

        if (!isExistPoiKey(strKey)) {
            return 0;
        }

        // Scans every key, deleted-marked ones included, for a clash; the entry being renamed is
        // skipped, so renaming a place to its current name still succeeds.
        ArrayList<String> data = getFavPoiGenInfo();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                FavSyncPoi test = getFavPoiInfo(data.get(i));
                if (test != null && newName.equals(test.poiName) && !strKey.equals(data.get(i))) {
                    return -1;
                }
            }
        }

        resetFlags();
        FavSyncPoi poiInfo = null;
        // Prefers the cached object, so that setting the name below changes the same instance that
        // the cache holds.
        boolean isCached = FavInfoCacheController.getInstance()
                .isPoiCached(strKey);
        if (isCached) {
            poiInfo = FavInfoCacheController.getInstance()
                    .getPoiInCache(strKey);
        } else {
            poiInfo = getFavPoiInfo(strKey);
        }
        try {
            if (poiInfo != null) {
                poiInfo.poiName = newName;
                poiInfo.extName = newName;
            }

            // Same rule as addFavPoiInfo: an already-synced entry becomes actionType 1 (modified),
            // otherwise it stays 0 (local only).
            if (poiInfo.isSync()) {
                if (poiInfo != null) {
                    poiInfo.actionType = 1;
                }
            } else {
                if (poiInfo != null) {
                    poiInfo.actionType = 0;
                }
            }

            // Times are whole seconds: 1700000000999 ms becomes 1700000000.
            long timeSec = System.currentTimeMillis() / 1000;
            poiInfo.mMtime = timeSec;
            poiInfo.mSyncState = 3;

            // Only the name, action type, sync state and modify time go to replaceFavorite; other
            // fields of the stored record are not sent in this bean.
            FavSyncBean bean = new FavSyncBean();

            bean.mName = poiInfo.poiName;
            bean.actionType = poiInfo.actionType;
            bean.mSyncState = 3;
            bean.mMtime = timeSec;

            this.syncManager.replaceFavorite(strKey, bean, 1);

            //数据缓存
            if (isCached) {
                // The cache is refreshed only when the entry was found in it at the start.
                FavInfoCacheController.getInstance().updatePoi(strKey, poiInfo);
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Posts a FavCidInfo whose token carries the result code, for EventBus subscribers.
     */
    private void postPoiUpdateEvent(int result, int type) {
        FavCidInfo syncPoi = new FavCidInfo();
        syncPoi.token = result;
        syncPoi.type = type;
        EventBus.getDefault().post(syncPoi);
    }

    /**
     * 添加收藏夹数据
     *
     * @return 1 成功；0 失败；-1 参数无效；-2 到达数量上限
     */
    public synchronized int addFavPoiInfo(String strName, FavSyncPoi poiInfo) {
        if ((strName == null) || (strName.equals(""))) {
            return -1;
        }

        if (poiInfo == null) {
            return -1;
        }

        // Key flags are cleared before counting, because this call may add a new key.
        resetFlags();

        int cnt;
        // The total counts every key. The loop below then subtracts entries marked deleted
        // (actionType 2), because re-adding can reuse them.
        ArrayList<String> data = getFavPoiGenInfo();
        cnt = 0;
        if (data != null) {
            cnt = data.size();
        }

        //若发现有删除标记,说明可以偷换数据,即不增加总个数
        if (data != null && data.size() > 0) {
            for (String tmpKey : data) {
                FavSyncPoi test = getFavPoiInfo(tmpKey);
                if (test != null && test.actionType == 2) {
                    cnt--;
                }
            }
        }

        // Example: 5000 keys with 3 marked deleted gives cnt 4997, and 4998 is not over 5000, so
        // the add goes on; with none marked, 5001 is over the limit and -2 is returned.
        if ((cnt + 1) > MAX_FAV_POI) {
            return -2;
        }

        try {
            // Matches by poiId or by coordinates within 5 on each axis, and includes
            // deleted-marked entries, so adding a place that was deleted updates its old record
            // instead of creating a new one.
            String strKey = getAllExistKeyByInfo(poiInfo, data);
            long timeSec = System.currentTimeMillis() / 1000;
            if (strKey == null) {
                //新增加收藏
                String key = String.valueOf(timeSec);
                // A second place added within the same second gets a key of its own.
                for (int n = 1; isExistPoiKey(key); n++) {
                    key = timeSec + "_" + n;
                }
                // Synced input keeps its nId and becomes modified (1, state 3). Unsynced input
                // gets nId 0, actionType 0 and state 1. Its type is 10 when poiId is non-empty and
                // not the literal "null", and 11 otherwise.
                if (poiInfo.isSync()) {
                    poiInfo.actionType = 1;
                    poiInfo.mSyncState = 3;
                } else {
                    poiInfo.nId = 0;
                    poiInfo.actionType = 0;
                    poiInfo.mSyncState = 1;
                    if (!TextUtils.isEmpty(poiInfo.poiId) && !"null".equals(poiInfo.poiId)) {
                        poiInfo.type = 10;
                        poiInfo.poiType = 10;
                    } else {
                        poiInfo.type = 11;
                        poiInfo.poiType = 11;
                    }
                }

                // pt must be set; a null point throws here, the catch below handles it, and the
                // method returns 0.
                poiInfo.extGeoPtx = String.valueOf(poiInfo.pt.getIntX());
                poiInfo.extGeoPty = String.valueOf(poiInfo.pt.getIntY());
                poiInfo.mCtime = timeSec;
                poiInfo.mMtime = timeSec;
                // The cid is set to the new key because saveFavPoiCache stores the entry under its
                // cid, and later lookups go by this key.
                poiInfo.cid = key;

                ArrayList<Object> writeObjs = new ArrayList<Object>();
                writeObjs.add(poiInfo);

                //提交到DB服务进行数据写库操作
                FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTION_DB_WRITE_FAV.toString(),
                        writeObjs, 987137, 1);
                //数据缓存
                saveFavPoiCache(poiInfo);
                // Flags are cleared again once the new key is in the cache.
                resetFlags();
            } else {
                //替换旧的收藏
                boolean isCached = FavInfoCacheController.getInstance()
                        .isPoiCached(strKey);
                // Replace path: the stored record is kept. Only its coordinates, modify time and
                // mExName are taken from the new info, and its poiName is left as it was.
                FavSyncPoi syncPoi = getFavPoiInfo(strKey);

                // Sync state is reset with the same rule as a new entry: synced becomes (1, 3),
                // unsynced becomes (0, 1).
                if (syncPoi.isSync()) {
                    if (syncPoi != null) {
                        syncPoi.actionType = 1;
                        syncPoi.mSyncState = 3;
                    }
                } else {
                    if (syncPoi != null) {
                        syncPoi.actionType = 0;
                        syncPoi.mSyncState = 1;
                    }
                }
                syncPoi.extGeoPtx = String.valueOf(poiInfo.pt.getIntX());
                syncPoi.extGeoPty = String.valueOf(poiInfo.pt.getIntY());
                syncPoi.mMtime = timeSec;
                syncPoi.mExName = poiInfo.poiName;

                ArrayList<Object> modifyObjs = new ArrayList<Object>();
                modifyObjs.add(syncPoi);

                //提交到DB服务进行数据更新操作
                FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTCION_UPDATE_FAV.toString(),
                        modifyObjs, 987137, 1);

                //数据缓存
                if (isCached) {
                    FavInfoCacheController.getInstance().updatePoi(strKey, syncPoi);
                }

            }
            // 1 means the DB request was issued and the cache was updated; the DB write itself
            // runs in the data service.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception during the write path ends here and gives 0.
        return 0;
    }

    /**
     * Returns true once the DB request and cache change are issued; it returns false for an empty
     * or unknown key, or when an exception is thrown.
     */
    public synchronized boolean deleteFavPoi(String strKey) {

        if ((strKey == null) || (strKey.equals(""))) {
            return false;
        }

        if (!isExistPoiKey(strKey)) {
            return false;
        }

        resetFlags();

        // The entry is read directly from the cache, because isExistPoiKey has already confirmed
        // the key there.
        FavSyncPoi rst = FavInfoCacheController.getInstance().getPoiInCache(strKey);
        try {
            // Synced entries are only marked (actionType 2, state 2) and kept, so the deletion can
            // still be synced. Unsynced entries are deleted by cid from the DB and removed from
            // both the entry cache and the key cache.
            if (rst.isSync()) {
                //假删除
                //设置删除同步状态
                rst.actionType = 2;
                rst.mSyncState = 2;
                ArrayList<Object> modifyObjs = new ArrayList<Object>();
                modifyObjs.add(rst);
                //提交到DB服务进行数据更新操作
                FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTCION_UPDATE_FAV.toString(),
                        modifyObjs, 987137, 1);

                //数据缓存
                FavInfoCacheController.getInstance().updatePoi(strKey, rst);

            } else {
                //真删除
                ArrayList<Object> delCids = new ArrayList<Object>();
                delCids.add(strKey);
                if (delCids.size() > 0) {
                    //提交到DB服务进行数据删除操作
                    FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS.toString(),
                            delCids, 987137, 1);

                    //数据缓存
                    FavInfoCacheController.getInstance().deletePoi(strKey);
                    FavInfoCacheController.getInstance().deletePoiKey(strKey);

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清空所有收藏夹内容
     */
    public synchronized boolean clearAllPois() {
        if (syncManager == null) {
            return false;
        }

        resetFlags();

        boolean findUnsync = false;
        // The unsynced check runs before the cache is cleared; the return value reports whether
        // unsynced data existed, not whether the clear worked.
        findUnsync = syncManager.hasUnsyncedData(1);

        //数据缓存
        FavInfoCacheController.getInstance().clearPois();
        FavoriteSyncManager.getInstance().queryDataState();

        return findUnsync;
    }

    private void resetFlags() {
        hasGenKeys = false;
        hasValidKeys = false;
    }

    /**
     * 获取全部（未被删除） 收藏夹数据Key (优化数据缓存)
     */
    public ArrayList<String> getFavPoiValidGenInfo() {
        // Returns an empty list when the cache holds no keys, and null only when an exception is
        // thrown.
        ArrayList<String> mFavValidAllKeys = new ArrayList<String>();
        try {
            ArrayList<String> allkeys = FavInfoCacheController.getInstance()
                    .getAllPoiKeys();
            if (allkeys != null && allkeys.size() > 0) {
                if (mFavValidAllKeys == null) {
                    mFavValidAllKeys = new ArrayList<String>();
                } else {
                    mFavValidAllKeys.clear();
                }
                // Leaves out entries marked deleted (actionType 2), so only visible favorites are
                // listed.
                for (String key : allkeys) {
                    FavSyncPoi poi = FavInfoCacheController.getInstance().getPoiInCache(key);
                    if (2 != poi.actionType) {
                        mFavValidAllKeys.add(key);
                    }
                }
                if (mFavValidAllKeys.size() > 0) {
                    hasValidKeys = true;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return mFavValidAllKeys;

    }

    /**
     * 获取全部（含数据已被删除） 收藏夹数据Key，包括已删除的key (优化数据缓存)
     */
    public synchronized ArrayList<String> getFavPoiGenInfo() {
        ArrayList<String> gen = null;
        try {
            ArrayList<String> allkeys = FavInfoCacheController.getInstance()
                    .getAllPoiKeys();
            // On an empty cache the snapshot is dropped. This makes the method return null rather
            // than an empty list, so callers test for null.
            if (allkeys != null && allkeys.size() > 0) {
                if (cachedKeys == null) {
                    cachedKeys = new ArrayList<String>();
                } else {
                    cachedKeys.clear();
                }
                cachedKeys.addAll(allkeys);
                if (cachedKeys.size() > 0) {
                    hasGenKeys = true;
                }
            } else {
                if (cachedKeys != null) {
                    cachedKeys.clear();
                    cachedKeys = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return gen;
        }

        if (cachedKeys != null && cachedKeys.size() != 0) {
            // Hands out a copy, so callers can change their list without touching cachedKeys.
            gen = new ArrayList<String>(cachedKeys);
        }

        return gen;
    }

    /**
     * 根据Key 获得调度的收藏夹数据(优化数据缓存)
     */
    public FavSyncPoi getFavPoiInfo(String strKey) {
        // Returns null for an empty key or a key the cache does not know.
        if (!TextUtils.isEmpty(strKey)) {
            if (isExistPoiKey(strKey)) {
                return FavInfoCacheController.getInstance().getPoiInCache(strKey);
            }
        }
        return null;
    }

    public boolean isExistPoiKey(String strKey) {
        return FavInfoCacheController.getInstance().isExistPoiKey(strKey);
    }

    /**
     * 判断该实体是否存在于收藏夹,需要和删除状态校验
     *
     * @param newPoi 根据来源,(地图poi详情, 或者搜索, 或者驾车POI详情,可能获取的字段不尽相同)
     */
    public String getExistKeyByInfo(FavSyncPoi newPoi) {
        // For each entry, checks cid first, then poiId, then coordinates within 5 on each axis.
        // Example: (1000, 2000) against (1004, 1995) differs by 4 and 5 and matches, but (1006,
        // 2000) does not. The first entry that matches decides the result; if it is marked deleted
        // the method returns null and checks no further entries.
        String strKey = null;
        if (newPoi == null) {
            return strKey;
        }
        ArrayList<String> poiRst = getFavPoiGenInfo();
        if (poiRst != null && poiRst.size() > 0) {
            for (String key : poiRst) {
                FavSyncPoi poi = getFavPoiInfo(key);
                if (poi != null) {
                    if (!TextUtils.isEmpty(poi.cid) && poi.cid.equals(newPoi.cid)) {
                        strKey = key;
                        if (poi.getActionType() == 2) {
                            strKey = null;
                        }
                        return strKey;
                    }
                    if (!TextUtils.isEmpty(poi.poiId) && poi.poiId.equals(newPoi.poiId)) {
                        strKey = key;
                        if (poi.getActionType() == 2) {
                            strKey = null;
                        }
                        return strKey;
                    }
                    if (poi.pt != null && newPoi.pt != null
                            && Math.abs(poi.pt.getIntX() - newPoi.pt.getIntX()) <= 5
                            && Math.abs(poi.pt.getIntY() - newPoi.pt.getIntY()) <= 5) {
                        strKey = key;
                        if (poi.getActionType() == 2) {
                            strKey = null;
                        }
                        return strKey;
                    }
                }
            }
        }
        return null;
    }

    /**
     * cid相当于DB的Key
     * 判断poi实体,是否在收藏夹中存在
     * 如果poiid相同，或地址位置坐标差不超过五，认为是同一个收藏夹
     */
    public String getAllExistKeyByInfo(FavSyncPoi newPoi,
                                       ArrayList<String> poiRst) {
        // Unlike getExistKeyByInfo, this skips the cid test and does not filter out deleted-marked
        // entries. It also searches only the key list passed in, and returns null for a null or
        // empty list.
        String strKey = null;
        if (newPoi == null) {
            return strKey;
        }

        if (poiRst != null && poiRst.size() > 0) {
            for (String key : poiRst) {
                FavSyncPoi poi = getFavPoiInfo(key);
                if (poi != null) {
                    if (!TextUtils.isEmpty(poi.poiId) && poi.poiId.equals(newPoi.poiId)) {
                        strKey = key;
                        return strKey;
                    }
                    if (poi.pt != null && newPoi.pt != null
                            && Math.abs(poi.pt.getIntX() - newPoi.pt.getIntX()) <= 5
                            && Math.abs(poi.pt.getIntY() - newPoi.pt.getIntY()) <= 5) {
                        strKey = key;
                        return strKey;
                    }
                }
            }
        }

        return strKey;
    }

    /**
     * 更新收藏夹POI信息并写入缓存
     * 该逻辑不校正更新时间，不校正同步状态
     */
    public synchronized boolean updateDetailFavPoiInfo(String strKey,
                                                       FavSyncPoi poiInfo) {
        // The cache is updated in the finally block, so it changes even when issuing the DB
        // request throws; in that case the method still returns false.
        if ((strKey == null) || (strKey.equals(""))) {
            return false;
        }
        if (poiInfo == null) {
            return false;
        }

        try {
            resetFlags();

            ArrayList<Object> modifyObjs = new ArrayList<Object>();
            modifyObjs.add(poiInfo);
            //提交到DB服务进行数据更新操作
            FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTCION_UPDATE_FAV.toString(),
                    modifyObjs, 987137, 1);

        } catch (Exception e) {
            return false;
        } finally {
            //数据缓存
            FavInfoCacheController.getInstance().updatePoi(strKey, poiInfo);
        }

        return true;
    }

    /**
     * 更新单个实体
     */
    private synchronized boolean updatePoiAndSync(String strKey,
                                                  FavSyncPoi poiInfo) {
        // Sets mSyncState to 3 and issues a DB update. It changes neither the cache nor the key
        // flags.
        if ((strKey == null) || (strKey.equals(""))) {
            return false;
        }
        if (poiInfo == null) {
            return false;
        }

        try {
            poiInfo.mSyncState = 3;

            ArrayList<Object> modifyObjs = new ArrayList<Object>();
            modifyObjs.add(poiInfo);
            //提交到DB服务进行数据更新操作
            FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTCION_UPDATE_FAV.toString(),
                    modifyObjs, 987137, 1);


        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void setIsBackGetFavInfoTaskIsRun(boolean val) {
        backGetFavInfoTaskIsRun = val;
    }

    public boolean isBackGetFavInfoTaskIsRun() {
        return backGetFavInfoTaskIsRun;
    }

    /**
     * 清除收藏夹同步数据
     */
    public synchronized boolean cleanAccountSyncData() {
        // Sync is stopped before the unsynced check and the cache clear. The return value has the
        // same meaning as in clearAllPois.
        boolean findUnsync = false;

        FavoriteSyncManager.getInstance().stopSync();

        if (syncManager != null) {
            findUnsync = syncManager.hasUnsyncedData(1);
        }
        resetFlags();

        //数据缓存
        FavInfoCacheController.getInstance().clearPois();
        FavoriteSyncManager.getInstance().queryDataState();

        return findUnsync;
    }

    /**
     * Holds the last JSON array that getAllFavInfo built, with the time it was built.
     */
    private FavJsonCache favJsonCache = new FavJsonCache();


    /**
     * Records how long the last build in getAllFavInfo took.
     */
    private RequestThrottle throttle = new RequestThrottle();


    /**
     * exceedsInterval is true only when the last recorded build took over 1000 ms; both times
     * start at 0, so it starts false.
     */
    private class RequestThrottle {

        private long startTime;
        private long endTime;

        private void recordStart() {
            startTime = System.currentTimeMillis();
        }

        private void recordEnd() {
            endTime = System.currentTimeMillis();
        }

        private boolean exceedsInterval() {
            return endTime - startTime > 1000;
        }
    }

    /**
     * Cached output of getAllFavInfo, which expires 5000 ms after it is set; cachedAt starts at 0,
     * so it starts out expired.
     */
    private class FavJsonCache {

        private String cacheString;
        private JSONArray cacheArray;
        private long timeoutMs = 5000;
        private long cachedAt = 0;


        /**
         * The string form is used only by isCacheEmpty. An empty result serializes to "[]", which
         * is not empty, so it still counts as cached.
         */
        private void setCache(JSONArray poiFavInfoJson) {
            cacheArray = poiFavInfoJson;
            cacheString = poiFavInfoJson.toString();
            cachedAt = System.currentTimeMillis();
        }

        private String getCachedString() {
            return cacheString;

        }

        private JSONArray getCachedArray() {
            return cacheArray;
        }

        private boolean isCacheEmpty() {
            return TextUtils.isEmpty(cacheString);

        }

        private boolean isCacheExpired() {
            return System.currentTimeMillis() - cachedAt > timeoutMs;
        }

    }


    /**
     * 获取所有的收藏夹信息
     */
    public JSONArray getAllFavInfo() {
        JSONArray allFavpoi = null;
        // The cache is reused only when the last build took over 1 s and the cache is under 5 s
        // old. Example: a build that took 1200 ms, called again 3000 ms later, returns the cached
        // array; after a 200 ms build, every call rebuilds.
        if (!throttle.exceedsInterval() || favJsonCache.isCacheExpired() || favJsonCache.isCacheEmpty()) {
            throttle.recordStart();
            ArrayList<String> keys = getFavPoiValidGenInfo();
            allFavpoi = new JSONArray();
            try {
                if (keys != null) {
                    // A separate index keeps the array free of gaps when invalid entries are
                    // skipped.
                    int i = 0;
                    for (String tmpKey : keys) {
                        FavSyncPoi syncPoi = getFavPoiInfo(tmpKey);
                        if (syncPoi != null && syncPoi.isValidPoi()) {
                            JSONObject favobj = new JSONObject();
                            favobj.put("uid", syncPoi.poiId);
                            favobj.put("name", syncPoi.poiName);
                            if (syncPoi.pt != null) {
                                favobj.put("x", syncPoi.pt.getIntX());
                                favobj.put("y", syncPoi.pt.getIntY());
                            } else {
                                // An entry without a point is written with coordinates 0, 0.
                                favobj.put("x", 0);
                                favobj.put("y", 0);
                            }
                            allFavpoi.put(i, favobj);
                            i++;
                        }
                    }
                }
                // The end time is recorded only after a successful build, and the new array
                // becomes the cache.
                throttle.recordEnd();
                favJsonCache.setCache(allFavpoi);
                return favJsonCache.getCachedArray();

            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            // After a JSON error or an OutOfMemoryError the method returns null, and the previous
            // cache is kept.
            return null;
        }
        return favJsonCache.getCachedArray();
    }


    /**
     * Orders keys in descending string order: "1700000001" comes before "1700000000", and
     * "1700000000_1" comes before "1700000000".
     */
    class ReverseKeyComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareReverse((String) lhs, (String) rhs);
        }
        public int compareReverse(String s1, String s2) {
            return s2.compareTo(s1);
        }
    }


	/* 兼容老数据*/

    /**
     * 解析老数据JSON格式
     */
    ArrayList<FavSyncPoi> parseOldPois(Bundle savedInstant) {
        // Reads the legacy "oldpoi" string array, where each string is one JSON object, and maps
        // its fields onto new FavSyncPoi objects.
        String[] oldpois;
        ArrayList<FavSyncPoi> rst = new ArrayList<FavSyncPoi>();
        try {
            // Returns null when the array is missing or empty, or when any string fails to parse
            // as JSON.
            oldpois = savedInstant.getStringArray("oldpoi");
            if (oldpois != null && oldpois.length > 0) {
                for (int i = 0; i < oldpois.length; i++) {
                    JSONObject oldpjson = new JSONObject(oldpois[i]);
                    if (oldpjson != null) {
                        FavSyncPoi poi = new FavSyncPoi();

                        poi.actionType = oldpjson.optInt("nactiontype");
                        poi.addTimesec = "";
                        poi.cityid = oldpjson.optInt("ncityid");
                        poi.content = oldpjson.optString("uscontent");
                        poi.isSync = oldpjson.optBoolean("bissync");
                        poi.floorId = oldpjson.optString("floorid");
                        poi.buildingId = oldpjson.optString("buildingid");
                        poi.nId = oldpjson.optInt("nid");
                        poi.poiId = oldpjson
                                .optString("uspoiuid");
                        // When "detailinfo" is absent, no JSON is stored and the entry is flagged
                        // as not detailed.
                        if (oldpjson.optJSONObject("detailinfo") != null) {
                            poi.poiJsonData = oldpjson.optJSONObject(
                                    "detailinfo").toString();
                        } else {
                            poi.isDetail = false;
                        }
                        poi.poiName = oldpjson
                                .optString("uspoiname");
                        poi.poiStyle = oldpjson.optInt("npoistyle");
                        poi.poiType = oldpjson.optInt("npoitype");
                        JSONObject poipt = oldpjson.optJSONObject("pt");
                        // Coordinates are read as doubles and cut to int, so 12.9 becomes 12; the
                        // "pt" object must be present.
                        poi.pt = new Point((int) poipt.optDouble("x"),
                                (int) poipt.optDouble("y"));
                        poi.version = oldpjson.optInt("nversion");

                        rst.add(poi);
                    }
                }
                return rst;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * 数据缓存
     */
    public static boolean saveFavPoiCache(FavSyncPoi favInfo) {
        // The entry is stored under its cid and the cid is added to the key list, so the entry's
        // cid must already equal its key. The method always returns true.
        FavInfoCacheController.getInstance()
                .insertPoi(favInfo.cid, favInfo);
        FavInfoCacheController.getInstance().insertPoiCid(favInfo.cid);

        return true;


    }

}
