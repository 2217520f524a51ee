/*
 * Defines the SQLite contract for the favorites database, which has one POI table and one route
 * table. It gives the column names, CREATE TABLE statements, INSERT OR REPLACE statements with
 * positional placeholders, and SELECT templates whose %s and %d slots are filled in by formatting
 * before execution. Sync status integers encode an action and a stage: the base codes 1 to 3 are
 * add, delete and modify, and pending and failed stages add 10 and 20. Bind indexes must follow
 * each INSERT's own column list, which is not the CREATE order.
 */
package com.baidu.mapframework.favorite;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns inherits the _ID and _COUNT names, but neither table created here has
 * an _id column. Rows are keyed on cid.
 */
public class FavoriteDbContract implements BaseColumns {

    public static final int NO_VALUE = -1;

    /**
     * The units digit gives the action and the tens digit gives the stage (0 done, 1 pending, 2
     * failed). For example, 22 is a failed delete and 13 is a pending modify, which is why the
     * unsynced POI query excludes 2, 12 and 22 to drop every delete state.
     */
    public static final int SYNC_STATE_ADD = 1;
    public static final int SYNC_STATE_DELETE = 2;
    public static final int SYNC_STATE_MODIFY = 3;

    public static final int SYNC_STATE_ADD_PENDING = 11;
    public static final int SYNC_STATE_DELETE_PENDING = 12;
    public static final int SYNC_STATE_MODIFY_PENDING = 13;

    public static final int SYNC_STATE_ADD_FAILED = 21;
    public static final int SYNC_STATE_DELETE_FAILED = 22;
    public static final int SYNC_STATE_MODIFY_FAILED = 23;

    /**
     * These are tokens for data-service requests. FavoriteSyncManager passes SYNC_ID_SYNC_DATA
     * when it updates sync states after sending data. It cleans engine data only when a finished
     * event carries SYNC_ID_DATABASE_FINISHED.
     */
    public static class SyncRequestIds {
        public static final int SYNC_ID_SYNC_DATA = 987136;
        public static final int SYNC_ID_CLEAN = 987137;
        public static final int SYNC_ID_DATABASE_FINISHED = 987138;
    }

    public static final String CID_COLUMN = "cid";
    public static final String SID_COLUMN = "sid";
    public static final String NAME_COLUMN = "name";
    public static final String ACTION_COLUMN = "action";
    public static final String MTIME_COLUMN = "mtime";
    public static final String CTIME_COLUMN = "ctime";
    public static final String SFAVNODE_COLUMN = "sfavnode";
    public static final String EFAVNODE_COLUMN = "efavnode";
    public static final String SYNC_STATUS_COLUMN = "sync_status";
    public static final String BDUID_COLUMN = "bduid";
    public static final String ROUTE_JSON_DATA_COLUMN = "route_json_data";

    public static final String ROUTE_TABLE_NAME = "fav_route_main";
    public static final String POI_TABLE_NAME = "fav_poi_main";

    public static final String DATABASE_NAME = "baidumapfav.db";
    public static final int DATABASE_VERSION = 1;

    // Columns shared by POI and route tables
    public static final String TYPE = "type";
    public static final String SOURCE_ID = "sourceid";
    /**
     * This is the exact column name in both tables, and SQL and bind code must use this spelling.
     */
    public static final String PLATEFORM = "plateform";
    public static final String FROM_APP = "fromapp";

    // POI table columns
    public static final String EXT_NAME = "ext_name";
    public static final String POI_STATUS = "poi_status";
    public static final String EXT_GEO_PTX = "ext_geoptx";
    public static final String EXT_GEO_PTY = "ext_geopty";
    public static final String EXT_POI_STYLE = "ext_poistyle";
    public static final String EXT_CONTENT = "ext_content";
    public static final String EXT_BUILDING_ID = "ext_building_id";
    public static final String EXT_FLOOR_ID = "ext_floor_id";
    public static final String EXT_POI_TYPE = "ext_poitype";
    public static final String EXT_VERSION = "ext_version";
    public static final String EXT_PANO_GUID = "ext_panoGuid";
    public static final String UID = "uid";

    /**
     * Has the same value as NAME_COLUMN. The POI table is built with NAME and the route table with
     * NAME_COLUMN, so both tables end up with a "name" column.
     */
    public static final String NAME = "name";

    public static final String ADDR = "addr";
    public static final String CITY_ID = "city_id";
    public static final String GEO = "geo";
    public static final String TEL = "tel";

    // POI Detail
    public static final String EX_NAME = "ex_name";
    public static final String EX_DTL_IMAGE = "ex_dtl_image";
    public static final String EX_DTL_PRICE = "ex_dtl_price";
    public static final String EX_DTL_RATING = "ex_dtl_rating";

    /**
     * Only SQL_INSERT_POI_MAIN_WITH_DETAIL writes this column.
     */
    public static final String POI_DETAIL_JSON = "poi_detail_json";

    // Route table columns
    public static final String PATH_TYPE = "pathtype";
    public static final String PLAN_KIND = "plankind";
    public static final String CUR_CITY_ID = "curcityid";
    public static final String BUS_IDX = "busidx";
    public static final String DATA_VERSION = "dataversion";

    // Define the SQL string for each database table
    private static final String SQL_TYPE_TEXT = "TEXT";
    private static final String SQL_TYPE_INTEGER = "INTEGER";
    private static final String SQL_TYPE_REAL = "REAL";
    private static final String SQL_TYPE_TEXT_PRIMARY_KEY = "TEXT PRIMARY KEY";
    private static final String SQL_UNIQUE = "UNIQUE";

    /**
     * "if not Exists" makes this statement harmless to run against a database that already has the
     * table. cid is the primary key, and sid is UNIQUE, so two rows can hold the same sid only
     * when it is NULL (SQLite treats NULLs as distinct). The DEFAULT 0 on dataversion applies only
     * to inserts that leave that column out, and both route inserts below include it.
     */
    public static final String SQL_CREATE_ROUTE_MAIN_TABLE =
            "CREATE TABLE if not Exists " + ROUTE_TABLE_NAME + " ( "
                    + CID_COLUMN + " " + SQL_TYPE_TEXT_PRIMARY_KEY + " " + SQL_UNIQUE + " ,"
                    + SID_COLUMN + " " + SQL_TYPE_TEXT + " " + SQL_UNIQUE + " ,"
                    + BDUID_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + TYPE + " " + SQL_TYPE_INTEGER + " ,"
                    + SOURCE_ID + " " + SQL_TYPE_TEXT + " ,"
                    + PLATEFORM + " " + SQL_TYPE_INTEGER + " ,"
                    + FROM_APP + " " + SQL_TYPE_TEXT + " ,"
                    + SFAVNODE_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + EFAVNODE_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + NAME_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + ACTION_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + PATH_TYPE + " " + SQL_TYPE_INTEGER + " ,"
                    + PLAN_KIND + " " + SQL_TYPE_INTEGER + " ,"
                    + CUR_CITY_ID + " " + SQL_TYPE_INTEGER + " ,"
                    + BUS_IDX + " " + SQL_TYPE_INTEGER + " ,"
                    + SYNC_STATUS_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + CTIME_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + MTIME_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + ROUTE_JSON_DATA_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + DATA_VERSION + " " + SQL_TYPE_INTEGER + " DEFAULT 0"
                    + " )";

    /**
     * Uses the same key rules as the route table: cid is the TEXT primary key and sid is UNIQUE.
     * Geo coordinates, city_id and other ext fields are stored as TEXT, while sync_status, ctime,
     * mtime and poi_status are INTEGER.
     */
    public static final String SQL_CREATE_POI_MAIN_TABLE =
            "CREATE TABLE if not Exists " + POI_TABLE_NAME + " ( "
                    + CID_COLUMN + " " + SQL_TYPE_TEXT_PRIMARY_KEY + " " + SQL_UNIQUE + " ,"
                    + SID_COLUMN + " " + SQL_TYPE_TEXT + " " + SQL_UNIQUE + " ,"
                    + BDUID_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + TYPE + " " + SQL_TYPE_INTEGER + " ,"
                    + SOURCE_ID + " " + SQL_TYPE_TEXT + " ,"
                    + PLATEFORM + " " + SQL_TYPE_INTEGER + " ,"
                    + FROM_APP + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_NAME + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_GEO_PTX + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_GEO_PTY + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_POI_STYLE + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_CONTENT + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_BUILDING_ID + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_FLOOR_ID + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_POI_TYPE + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_VERSION + " " + SQL_TYPE_TEXT + " ,"
                    + EXT_PANO_GUID + " " + SQL_TYPE_TEXT + " ,"
                    + UID + " " + SQL_TYPE_TEXT + " ,"
                    + NAME + " " + SQL_TYPE_TEXT + " ,"
                    + ADDR + " " + SQL_TYPE_TEXT + " ,"
                    + CITY_ID + " " + SQL_TYPE_TEXT + " ,"
                    + GEO + " " + SQL_TYPE_TEXT + " ,"
                    + TEL + " " + SQL_TYPE_TEXT + " ,"
                    + EX_NAME + " " + SQL_TYPE_TEXT + " ,"
                    + EX_DTL_IMAGE + " " + SQL_TYPE_TEXT + " ,"
                    + EX_DTL_PRICE + " " + SQL_TYPE_TEXT + " ,"
                    + EX_DTL_RATING + " " + SQL_TYPE_TEXT + " ,"
                    + ACTION_COLUMN + " " + SQL_TYPE_TEXT + " ,"
                    + SYNC_STATUS_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + POI_DETAIL_JSON + " " + SQL_TYPE_TEXT + " ,"
                    + CTIME_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + MTIME_COLUMN + " " + SQL_TYPE_INTEGER + " ,"
                    + POI_STATUS + " " + SQL_TYPE_INTEGER
                    + " )";

    /**
     * Takes one %s slot for the cid, inside single quotes. A cursor over the result must read
     * columns by this select order, which starts cid, sid, plateform and differs from the table
     * order.
     */
    public static final String SQL_SELECT_ROUTE_BY_CID = "SELECT trb.[cid], trb.[sid], trb.[plateform], "
            + "trb.[fromapp], trb.[sync_status], trb.[bduid], trb.[name], trb.[sourceid], trb.[ctime], "
            + "trb.[sfavnode], trb.[efavnode], trb.[pathtype], trb.[action], trb.[plankind], trb.[curcityid], "
            + "trb.[busidx], trb.[dataversion] "
            + " FROM fav_route_main trb "
            + " WHERE (trb.[cid]='%s')";

    /**
     * Returns every column, with the most recently modified route first.
     */
    public static final String SQL_SELECT_ALL_ROUTE_ORDER_BY_MTIME = "SELECT * FROM fav_route_main order by mtime desc";

    public static final String SQL_SELECT_ROUTE_CIDS = "SELECT cid FROM fav_route_main";

    public static final String SQL_SELECT_ROUTE_SYNC_STATUS_BY_CID = "SELECT tr.[sync_status] "
            + "FROM fav_route_main AS tr "
            + "WHERE tr.[cid]='%s'";

    /**
     * Has 20 placeholders, bound in the order of this column list, where ctime sits before
     * pathtype, unlike in CREATE. INSERT OR REPLACE deletes any row that conflicts on cid or on
     * the UNIQUE sid before inserting, so a reused sid removes the older row.
     */
    public static final String SQL_INSERT_ROUTE_MAIN_WITH_JSON =
        "INSERT OR REPLACE INTO [fav_route_main] (cid, sid, bduid, type, sourceid, plateform, fromapp, "
            + "sfavnode, efavnode, name, action, ctime, pathtype, plankind, curcityid, busidx, sync_status, mtime, "
            + "route_json_data, dataversion)"
            + " values (?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * Has 19 placeholders and no route_json_data. Because REPLACE writes a whole new row, using
     * this on an existing cid leaves route_json_data NULL.
     */
    public static final String SQL_INSERT_ROUTE_MAIN_WITHOUT_JSON =
        "INSERT OR REPLACE INTO [fav_route_main] (cid, sid, bduid, type, sourceid, plateform, fromapp, "
            + "sfavnode, efavnode, name, action, ctime, pathtype, plankind, curcityid, busidx, sync_status, mtime, "
            + "dataversion)"
            + " values (?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * Has 33 placeholders. sync_status comes before action here, and poi_detail_json is at
     * position 30, between action and ctime.
     */
    public static final String SQL_INSERT_POI_MAIN_WITH_DETAIL =
        "INSERT OR REPLACE INTO [fav_poi_main] (cid, sid, bduid, type, sourceid, plateform, fromapp, ext_name, "
            + "ext_geoptx, ext_geopty, ext_poistyle, ext_content, ext_building_id, ext_floor_id, "
            + "ext_poitype, ext_version, ext_panoGuid, uid, name, addr, city_id, geo, "
            + "tel, ex_name, ex_dtl_image, ex_dtl_price, ex_dtl_rating, sync_status, "
            + "action, poi_detail_json, ctime, mtime, poi_status) values "
            + "(?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * Has 32 placeholders, the detail list without poi_detail_json. Replacing an existing row this
     * way leaves poi_detail_json NULL.
     */
    public static final String SQL_INSERT_POI_MAIN_WITHOUT_DETAIL =
        "INSERT OR REPLACE INTO [fav_poi_main] (cid, sid, bduid, type, sourceid, plateform, fromapp, ext_name, "
            + "ext_geoptx, ext_geopty, ext_poistyle, ext_content, ext_building_id, ext_floor_id, "
            + "ext_poitype, ext_version, ext_panoGuid, uid, name, addr, city_id, geo, "
            + "tel, ex_name, ex_dtl_image, ex_dtl_price, ex_dtl_rating, sync_status, "
            + "action, ctime, mtime, poi_status) values "
            + "(?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

    public static final String SQL_SELECT_POI_CIDS = "SELECT cid FROM fav_poi_main";

    /**
     * Both %s slots are filled, usually with the same key, so a row matches whether that key is
     * its cid or its sid.
     */
    public static final String SQL_SELECT_POI_DETAIL_JSON_BY_CID_OR_SID =
        "SELECT tr.[poi_detail_json] FROM fav_poi_main AS tr "
            + "WHERE tr.[cid]='%s' or tr.[sid]='%s'";

    public static final String SQL_SELECT_ROUTE_JSON_BY_CID_OR_SID =
        "SELECT tr.[route_json_data] FROM fav_route_main AS tr "
            + "WHERE tr.[cid]='%s' or tr.[sid]='%s'";

    public static final String SQL_SELECT_POI_BY_CID = "SELECT trb.[cid], trb.[name], trb.[ext_name], "
            + "trb.[ext_floor_id], trb.[sourceid], trb.[ext_geoptx], trb.[ext_geopty], "
            + "trb.[bduid], trb.[sid], trb.[city_id], trb.[sync_status], trb.[mtime] "
            + " FROM fav_poi_main trb "
            + " WHERE (trb.[cid]='%s')";

    public static final String SQL_SELECT_POI_BY_SID = "SELECT trb.[cid], trb.[name], trb.[ext_name], "
            + "trb.[ext_floor_id], trb.[sourceid], trb.[ext_geoptx], trb.[ext_geopty], "
            + "trb.[bduid], trb.[sid], trb.[city_id], trb.[sync_status], trb.[mtime] "
            + " FROM fav_poi_main trb "
            + " WHERE (trb.[sid]='%s')";

    /**
     * Unlike the cid and sid templates, this %s is not wrapped in quotes, so the formatted bduid
     * value becomes literal SQL text as written.
     */
    public static final String SQL_SELECT_POI_BY_BDUID = "SELECT trb.[cid], trb.[bduid], trb.[name], trb.[sid], "
            + "trb.[sync_status], trb.[mtime] "
            + " FROM fav_poi_main trb "
            + " WHERE (trb.[bduid]=%s)";

    /**
     * Takes three slots: bduid (%s, unquoted), an mtime cutoff (%d) and a row limit (%d). For
     * example, the values u, 1000 and 20 return at most 20 non-deleted rows for u with mtime below
     * 1000, newest first.
     */
    public static final String SQL_SELECT_POI_UNSYNCED_BY_BDUID_BEFORE_MTIME =
        "SELECT trb.[cid], trb.[bduid], trb.[name], trb.[sid], trb.[sync_status], trb.[mtime] "
            + " FROM fav_poi_main trb "
            + " WHERE (trb.[bduid]=%s and trb.[sync_status] <> 2 and trb.[sync_status] <> 12 and trb.[sync_status] <> 22 and trb.[mtime] < %d) "
            + "order by trb.[mtime] desc limit %d";

    public static final String SQL_SELECT_ALL_POI_ORDER_BY_MTIME = "SELECT * FROM fav_poi_main order by mtime desc";

    public static final String SQL_SELECT_POI_SYNC_STATUS_BY_CID = "SELECT tr.[sync_status] "
        + "FROM fav_poi_main AS tr "
        + "WHERE tr.[cid]='%s'";

    /**
     * Returns sync_status and then action for one cid, so a reader gets the stage code and the
     * action text together.
     */
    public static final String SQL_SELECT_ROUTE_SYNC_STATUS_AND_ACTION_BY_CID =
            "SELECT tr.[sync_status], tr.[action] "
            + "FROM fav_route_main AS tr "
            + "WHERE tr.[cid]='%s'";

    public static final String SQL_SELECT_POI_SYNC_STATUS_AND_ACTION_BY_CID = "SELECT tr.[sync_status], tr.[action] "
        + "FROM fav_poi_main AS tr "
        + "WHERE tr.[cid]='%s'";

    /**
     * Uses the same column list as SQL_SELECT_ROUTE_BY_CID without the WHERE clause, so it can be
     * extended with any filter.
     */
    private static final String SQL_SELECT_ROUTE_MAIN_BRIEF =
            "SELECT trb.[cid], trb.[sid], trb.[plateform], trb.[fromapp], trb.[sync_status], trb.[bduid], trb.[name],"
                    + " trb.[sourceid], trb.[ctime], trb.[sfavnode], trb.[efavnode], trb.[pathtype], trb.[action],"
                    + " trb.[plankind], trb.[curcityid], trb.[busidx], trb.[dataversion] "
                    + " FROM fav_route_main trb ";

    /**
     * Uses the same column list as SQL_SELECT_POI_BY_CID without the WHERE clause.
     */
    private static final String SQL_SELECT_POI_MAIN_BRIEF =
            "SELECT trb.[cid], trb.[name], trb.[ext_name], trb.[ext_floor_id], trb.[sourceid], trb.[ext_geoptx],"
                    + " trb.[ext_geopty], trb.[bduid], trb.[sid], trb.[city_id], trb.[sync_status], trb.[mtime] "
                    + " FROM fav_poi_main trb ";

    public static final String APP_PACKAGE = "com.baidu.BaiduMaps";
}
