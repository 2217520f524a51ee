package com.baidu.mapframework.favorite.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.mapframework.favorite.FavoriteDbContract;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏数据库（fav_poi_main、fav_route_main）的读写。type 0 为路线，1 为 POI（与 FavoriteRoutes/FavoritePois 一致）。
 * 所有查询和写入都以参数传值
 */
public class FavDatabase {

    private static final String TAG = "FavDatabase";

    private final SQLiteDatabase db;

    public FavDatabase(SQLiteDatabase database) {
        this.db = database;
    }

    private static String table(int type) {
        // Callers pass 0 for routes (FavoriteRoutes) and 1 for places (FavoritePois).
        return type == 0 ? FavoriteDbContract.ROUTE_TABLE_NAME : FavoriteDbContract.POI_TABLE_NAME;
    }

    // ---------------------------------------------------------------- 读

    public FavSyncPoi getPoi(String cid) {
        if (cid == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.query(FavoriteDbContract.POI_TABLE_NAME, null, FavoriteDbContract.CID_COLUMN + "=?",
                    new String[]{cid}, null, null, null);
            return c.moveToFirst() ? readPoi(c) : null;
        } catch (Exception e) {
            LogUtil2.error(TAG, "getPoi", e);
            return null;
        } finally {
            close(c);
        }
    }

    public FavSyncRoute getRoute(String cid) {
        if (cid == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.query(FavoriteDbContract.ROUTE_TABLE_NAME, null, FavoriteDbContract.CID_COLUMN + "=?",
                    new String[]{cid}, null, null, null);
            return c.moveToFirst() ? readRoute(c) : null;
        } catch (Exception e) {
            LogUtil2.error(TAG, "getRoute", e);
            return null;
        } finally {
            close(c);
        }
    }

    public List<FavSyncPoi> getAllPois() {
        return queryPois(null, null, FavoriteDbContract.MTIME_COLUMN + " desc", null);
    }

    public List<FavSyncRoute> getAllRoutes() {
        ArrayList<FavSyncRoute> routes = new ArrayList<FavSyncRoute>();
        Cursor c = null;
        try {
            c = db.query(FavoriteDbContract.ROUTE_TABLE_NAME, null, null, null, null, null,
                    FavoriteDbContract.MTIME_COLUMN + " desc");
            while (c.moveToNext()) {
                routes.add(readRoute(c));
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getAllRoutes", e);
        } finally {
            close(c);
        }
        return routes;
    }

    public List<String> getAllPoiCids() {
        return queryCids(FavoriteDbContract.POI_TABLE_NAME);
    }

    public List<String> getAllRouteCids() {
        return queryCids(FavoriteDbContract.ROUTE_TABLE_NAME);
    }

    /**
     * 用户未同步（等待或失败）的 POI 收藏
     */
    public List<FavSyncPoi> getUnsyncPois(String userId) {
        return queryPois(FavoriteDbContract.BDUID_COLUMN + "=? AND " + FavoriteDbContract.SYNC_STATUS_COLUMN
                        + ">=?", new String[]{userId == null ? "" : userId,
                        String.valueOf(FavoriteDbContract.SYNC_STATE_ADD_PENDING)},
                FavoriteDbContract.MTIME_COLUMN + " desc", null);
    }

    /**
     * 用户在 fromTime 之前修改的 POI 收藏，按修改时间倒序最多 count 条（fromTime 不大于 0 时不限）
     */
    public List<FavSyncPoi> getPois(String userId, int fromTime, int count) {
        String uid = userId == null ? "" : userId;
        if (fromTime > 0) {
            return queryPois(FavoriteDbContract.BDUID_COLUMN + "=? AND " + FavoriteDbContract.MTIME_COLUMN + "<?",
                    new String[]{uid, String.valueOf(fromTime)}, FavoriteDbContract.MTIME_COLUMN + " desc",
                    count > 0 ? String.valueOf(count) : null);
        }
        return queryPois(FavoriteDbContract.BDUID_COLUMN + "=?", new String[]{uid},
                FavoriteDbContract.MTIME_COLUMN + " desc", count > 0 ? String.valueOf(count) : null);
    }

    public Map<String, Integer> getSyncStates(List<String> cids, int type) {
        HashMap<String, Integer> states = new HashMap<String, Integer>();
        if (cids == null) {
            return states;
        }
        for (String cid : cids) {
            Cursor c = null;
            try {
                c = db.query(table(type), new String[]{FavoriteDbContract.SYNC_STATUS_COLUMN},
                        FavoriteDbContract.CID_COLUMN + "=?", new String[]{cid}, null, null, null);
                if (c.moveToFirst()) {
                    states.put(cid, c.getInt(0));
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "getSyncStates", e);
            } finally {
                close(c);
            }
        }
        return states;
    }

    // ---------------------------------------------------------------- 写

    public boolean clearAll(int type) {
        try {
            db.delete(table(type), null, null);
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "clearAll", e);
            return false;
        }
    }

    public boolean deleteByCids(List<String> cids, int type) {
        if (cids == null) {
            return false;
        }
        try {
            db.beginTransaction();
            for (String cid : cids) {
                db.delete(table(type), FavoriteDbContract.CID_COLUMN + "=?", new String[]{cid});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "deleteByCids", e);
            return false;
        } finally {
            endTransaction();
        }
    }

    public boolean updateNames(HashMap<String, FavSyncBean> map, int type) {
        if (map == null) {
            return false;
        }
        try {
            db.beginTransaction();
            for (Map.Entry<String, FavSyncBean> entry : map.entrySet()) {
                FavSyncBean bean = entry.getValue();
                if (bean == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                String name = bean instanceof FavSyncPoi ? ((FavSyncPoi) bean).poiName
                        : bean instanceof FavSyncRoute ? ((FavSyncRoute) bean).pathName : bean.mName;
                values.put(FavoriteDbContract.NAME_COLUMN, name);
                values.put(FavoriteDbContract.ACTION_COLUMN, String.valueOf(bean.actionType));
                values.put(FavoriteDbContract.SYNC_STATUS_COLUMN, bean.mSyncState);
                values.put(FavoriteDbContract.MTIME_COLUMN, bean.mMtime);
                db.update(table(type), values, FavoriteDbContract.CID_COLUMN + "=?", new String[]{entry.getKey()});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "updateNames", e);
            return false;
        } finally {
            endTransaction();
        }
    }

    public boolean updateSyncStates(HashMap<String, Integer> map, int type) {
        if (map == null) {
            return false;
        }
        try {
            db.beginTransaction();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                ContentValues values = new ContentValues();
                values.put(FavoriteDbContract.SYNC_STATUS_COLUMN, entry.getValue());
                db.update(table(type), values, FavoriteDbContract.CID_COLUMN + "=?", new String[]{entry.getKey()});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "updateSyncStates", e);
            return false;
        } finally {
            endTransaction();
        }
    }

    /**
     * 写入服务器下发的数据（同 cid 的本地记录被替换）
     */
    public boolean writeServerData(ArrayList<Object> items, int type) {
        return replaceAll(items, type);
    }

    /**
     * 保存本地新增的数据（服务器的 sid 写到仍在的本地记录上，已删除的不再写回）
     */
    public boolean saveLocalData(ArrayList<Object> items, int type) {
        return updateFavs(items, type);
    }

    public boolean writeFavs(ArrayList<Object> items, int type) {
        return replaceAll(items, type);
    }

    /**
     * 按 cid 更新已有记录
     */
    public boolean updateFavs(ArrayList<Object> items, int type) {
        if (items == null) {
            return false;
        }
        try {
            db.beginTransaction();
            for (Object item : items) {
                ContentValues values = toValues(item);
                if (values == null) {
                    continue;
                }
                String cid = values.getAsString(FavoriteDbContract.CID_COLUMN);
                db.update(table(type), values, FavoriteDbContract.CID_COLUMN + "=?", new String[]{cid});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "updateFavs", e);
            return false;
        } finally {
            endTransaction();
        }
    }

    private boolean replaceAll(ArrayList<Object> items, int type) {
        if (items == null) {
            return false;
        }
        try {
            db.beginTransaction();
            for (Object item : items) {
                ContentValues values = toValues(item);
                if (values != null) {
                    db.replace(table(type), null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "write favs", e);
            return false;
        } finally {
            endTransaction();
        }
    }

    // ---------------------------------------------------------------- 转换

    private ContentValues toValues(Object item) {
        if (item instanceof FavSyncPoi) {
            return poiValues((FavSyncPoi) item);
        } else if (item instanceof FavSyncRoute) {
            return routeValues((FavSyncRoute) item);
        }
        return null;
    }

    private static void putBean(ContentValues values, FavSyncBean bean) {
        values.put(FavoriteDbContract.CID_COLUMN, bean.cid);
        values.put(FavoriteDbContract.SID_COLUMN, TextUtils.isEmpty(bean.sid) ? null : bean.sid);
        values.put(FavoriteDbContract.BDUID_COLUMN, bean.mBdUid);
        values.put(FavoriteDbContract.ACTION_COLUMN, String.valueOf(bean.actionType));
        values.put(FavoriteDbContract.SYNC_STATUS_COLUMN, bean.mSyncState);
        values.put(FavoriteDbContract.CTIME_COLUMN, bean.mCtime);
        values.put(FavoriteDbContract.MTIME_COLUMN, bean.mMtime);
    }

    private static void readBean(Cursor c, FavSyncBean bean) {
        bean.cid = string(c, FavoriteDbContract.CID_COLUMN);
        bean.sid = string(c, FavoriteDbContract.SID_COLUMN);
        bean.mBdUid = string(c, FavoriteDbContract.BDUID_COLUMN);
        bean.actionType = parseInt(string(c, FavoriteDbContract.ACTION_COLUMN));
        bean.mSyncState = integer(c, FavoriteDbContract.SYNC_STATUS_COLUMN);
        bean.mCtime = longValue(c, FavoriteDbContract.CTIME_COLUMN);
        bean.mMtime = longValue(c, FavoriteDbContract.MTIME_COLUMN);
        bean.isSync = !TextUtils.isEmpty(bean.sid);
    }

    private static ContentValues poiValues(FavSyncPoi poi) {
        ContentValues values = new ContentValues();
        putBean(values, poi);
        values.put(FavoriteDbContract.TYPE, poi.type);
        values.put(FavoriteDbContract.SOURCE_ID, poi.sourceid);
        values.put(FavoriteDbContract.EXT_NAME, poi.extName);
        values.put(FavoriteDbContract.EXT_GEO_PTX, poi.extGeoPtx);
        values.put(FavoriteDbContract.EXT_GEO_PTY, poi.extGeoPty);
        values.put(FavoriteDbContract.EXT_POI_STYLE, String.valueOf(poi.poiStyle));
        values.put(FavoriteDbContract.EXT_CONTENT, poi.content);
        values.put(FavoriteDbContract.EXT_BUILDING_ID, poi.buildingId);
        values.put(FavoriteDbContract.EXT_FLOOR_ID, poi.floorId);
        values.put(FavoriteDbContract.EXT_POI_TYPE, String.valueOf(poi.poiType));
        values.put(FavoriteDbContract.EXT_VERSION, String.valueOf(poi.version));
        values.put(FavoriteDbContract.UID, poi.poiId);
        values.put(FavoriteDbContract.NAME, poi.poiName);
        values.put(FavoriteDbContract.ADDR, poi.content);
        values.put(FavoriteDbContract.CITY_ID, String.valueOf(poi.cityid));
        if (poi.pt != null) {
            values.put(FavoriteDbContract.GEO, poi.pt.getIntX() + "," + poi.pt.getIntY());
        }
        values.put(FavoriteDbContract.EX_NAME, poi.mExName);
        values.put(FavoriteDbContract.POI_DETAIL_JSON, poi.poiJsonData);
        values.put(FavoriteDbContract.POI_STATUS, poi.isDetail ? 1 : 0);
        return values;
    }

    private static FavSyncPoi readPoi(Cursor c) {
        FavSyncPoi poi = new FavSyncPoi();
        readBean(c, poi);
        poi.type = integer(c, FavoriteDbContract.TYPE);
        poi.sourceid = string(c, FavoriteDbContract.SOURCE_ID);
        poi.extName = string(c, FavoriteDbContract.EXT_NAME);
        poi.extGeoPtx = string(c, FavoriteDbContract.EXT_GEO_PTX);
        poi.extGeoPty = string(c, FavoriteDbContract.EXT_GEO_PTY);
        poi.poiStyle = parseInt(string(c, FavoriteDbContract.EXT_POI_STYLE));
        poi.content = string(c, FavoriteDbContract.EXT_CONTENT);
        poi.buildingId = string(c, FavoriteDbContract.EXT_BUILDING_ID);
        poi.floorId = string(c, FavoriteDbContract.EXT_FLOOR_ID);
        poi.poiType = parseInt(string(c, FavoriteDbContract.EXT_POI_TYPE));
        poi.version = parseInt(string(c, FavoriteDbContract.EXT_VERSION));
        poi.poiId = string(c, FavoriteDbContract.UID);
        poi.poiName = string(c, FavoriteDbContract.NAME);
        poi.mName = poi.poiName;
        poi.cityid = parseInt(string(c, FavoriteDbContract.CITY_ID));
        String geo = string(c, FavoriteDbContract.GEO);
        if (!TextUtils.isEmpty(geo) && geo.contains(",")) {
            String[] xy = geo.split(",");
            poi.pt = new Point(parseInt(xy[0]), parseInt(xy[1]));
        }
        poi.mExName = string(c, FavoriteDbContract.EX_NAME);
        poi.poiJsonData = string(c, FavoriteDbContract.POI_DETAIL_JSON);
        poi.isDetail = integer(c, FavoriteDbContract.POI_STATUS) == 1;
        return poi;
    }

    private static ContentValues routeValues(FavSyncRoute route) {
        ContentValues values = new ContentValues();
        putBean(values, route);
        values.put(FavoriteDbContract.NAME_COLUMN, route.pathName);
        if (route.startNode != null) {
            values.put(FavoriteDbContract.SFAVNODE_COLUMN, route.startNode.toJson().toString());
        }
        if (route.endNode != null) {
            values.put(FavoriteDbContract.EFAVNODE_COLUMN, route.endNode.toJson().toString());
        }
        values.put(FavoriteDbContract.PATH_TYPE, route.pathType);
        values.put(FavoriteDbContract.PLAN_KIND, route.planKind);
        values.put(FavoriteDbContract.CUR_CITY_ID, route.cityId);
        values.put(FavoriteDbContract.BUS_IDX, route.busId);
        values.put(FavoriteDbContract.ROUTE_JSON_DATA_COLUMN, route.routeJsonData);
        values.put(FavoriteDbContract.DATA_VERSION, route.dataVersion);
        return values;
    }

    private static FavSyncRoute readRoute(Cursor c) {
        FavSyncRoute route = new FavSyncRoute();
        readBean(c, route);
        route.addTimesec = route.cid; // the key FavoriteRoutes gives a kept route (its cid)
        route.pathName = string(c, FavoriteDbContract.NAME_COLUMN);
        route.mName = route.pathName;
        route.startNode = node(string(c, FavoriteDbContract.SFAVNODE_COLUMN));
        route.endNode = node(string(c, FavoriteDbContract.EFAVNODE_COLUMN));
        route.pathType = integer(c, FavoriteDbContract.PATH_TYPE);
        route.planKind = integer(c, FavoriteDbContract.PLAN_KIND);
        route.cityId = integer(c, FavoriteDbContract.CUR_CITY_ID);
        route.busId = integer(c, FavoriteDbContract.BUS_IDX);
        route.routeJsonData = string(c, FavoriteDbContract.ROUTE_JSON_DATA_COLUMN);
        route.bHaveData = !TextUtils.isEmpty(route.routeJsonData);
        route.dataVersion = integer(c, FavoriteDbContract.DATA_VERSION);
        return route;
    }

    private static FavNode node(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return FavNode.getFavNode(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- 工具

    private List<FavSyncPoi> queryPois(String selection, String[] args, String orderBy, String limit) {
        ArrayList<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
        Cursor c = null;
        try {
            c = db.query(FavoriteDbContract.POI_TABLE_NAME, null, selection, args, null, null, orderBy, limit);
            while (c.moveToNext()) {
                pois.add(readPoi(c));
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "queryPois", e);
        } finally {
            close(c);
        }
        return pois;
    }

    private List<String> queryCids(String table) {
        ArrayList<String> cids = new ArrayList<String>();
        Cursor c = null;
        try {
            c = db.query(table, new String[]{FavoriteDbContract.CID_COLUMN}, null, null, null, null,
                    FavoriteDbContract.MTIME_COLUMN + " desc");
            while (c.moveToNext()) {
                cids.add(c.getString(0));
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "queryCids", e);
        } finally {
            close(c);
        }
        return cids;
    }

    private void endTransaction() {
        try {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return "";
        }
        return c.getString(index);
    }

    private static int integer(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    private static long longValue(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }

    private static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
