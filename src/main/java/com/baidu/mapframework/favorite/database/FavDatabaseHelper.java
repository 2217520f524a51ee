/*
 * Opens the SQLite file baidumapfav.db at schema version 1 and, on its first creation, builds two
 * tables: fav_poi_main and fav_route_main. Both tables key rows by a TEXT cid and require sid to
 * be unique, and both carry sync_status, ctime and mtime. POI rows spread their fields over many
 * columns and also keep poi_detail_json. Route rows keep their body in route_json_data. The
 * overridden getters catch any exception while opening and return null instead, so
 * FavDataBaseManager can receive a null handle.
 */
package com.baidu.mapframework.favorite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.platform.comapi.util.LogUtil2;

public class FavDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Fixed file name and version 1. A null factory lets the platform build its default cursors.
     */
    public FavDatabaseHelper(Context ctx) {
        super(ctx, "baidumapfav.db", null, 1);
    }

    /**
     * Lets a caller choose the file, factory and version. A version above the one stored in the
     * file makes SQLiteOpenHelper call onUpgrade on open.
     */
    public FavDatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(ctx, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil2.d("db = " + db);
        try {
            // "if not Exists" turns the statement into a no-op when the table is already there.
            // UNIQUE on sid still allows many rows with a NULL sid, because SQLite treats NULLs as
            // distinct.
            db.execSQL("CREATE TABLE if not Exists " + "fav_poi_main"
                    + " ( " +
                    "cid" + " TEXT PRIMARY KEY UNIQUE ," +
                    "sid" + " TEXT UNIQUE ," +
                    "bduid" + " TEXT ," +
                    "type" + " INTEGER ," +
                    "sourceid" + " TEXT ," +
                    "plateform" + " INTEGER ," +
                    "fromapp" + " TEXT ," +
                    "ext_name" + " TEXT ," +
                    "ext_geoptx" + " TEXT ," +
                    "ext_geopty" + " TEXT ," +
                    "ext_poistyle" + " TEXT ," +
                    "ext_content" + " TEXT ," +
                    "ext_building_id" + " TEXT ," +
                    "ext_floor_id" + " TEXT ," +
                    "ext_poitype" + " TEXT ," +
                    "ext_version" + " TEXT ," +
                    "ext_panoGuid" + " TEXT ," +
                    "uid" + " TEXT ," +
                    "name" + " TEXT ," +
                    "addr" + " TEXT ," +
                    "city_id" + " TEXT ," +
                    "geo" + " TEXT ," +
                    "tel" + " TEXT ," +
                    "ex_name" + " TEXT ," +
                    "ex_dtl_image" + " TEXT ," +
                    "ex_dtl_price" + " TEXT ," +
                    "ex_dtl_rating" + " TEXT ," +
                    "action" + " TEXT ," +
                    "sync_status" + " INTEGER ," +
                    "poi_detail_json" + " TEXT ," +
                    "ctime" + " INTEGER ," +
                    "mtime" + " INTEGER ," +
                    "poi_status" + " INTEGER )");

            // dataversion is the only column in either table with a default. A route insert that
            // leaves it out stores 0.
            db.execSQL("CREATE TABLE if not Exists " + "fav_route_main" + " ( " +
                    "cid" + " TEXT PRIMARY KEY UNIQUE ," +
                    "sid" + " TEXT UNIQUE ," +
                    "bduid" + " TEXT ," +
                    "type" + " INTEGER ," +
                    "sourceid" + " TEXT ," +
                    "plateform" + " INTEGER ," +
                    "fromapp" + " TEXT ," +
                    "sfavnode" + " TEXT ," +
                    "efavnode" + " TEXT ," +
                    "name" + " TEXT ," +
                    "action" + " TEXT ," +
                    "pathtype" + " INTEGER ," +
                    "plankind" + " INTEGER ," +
                    "curcityid" + " INTEGER ," +
                    "busidx" + " INTEGER ," +
                    "sync_status" + " INTEGER ," +
                    "ctime" + " INTEGER ," +
                    "mtime" + " INTEGER ," +
                    "route_json_data" + " TEXT ," +
                    "dataversion"  + " INTEGER DEFAULT 0 )" );
        } catch(Exception e)
        {
            // Errors are logged and rethrown, so SQLiteOpenHelper does not record version 1 and
            // onCreate is called again on the next open of this file.
            e.printStackTrace();
            LogUtil2.d("db onCreate exception");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the two versions. No table or column changes for any version step.
        LogUtil2.d("OV = " + oldVersion + "  NV = " + newVersion);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Any exception from the platform open is logged and turned into a null result, so callers
        // must expect null rather than an exception.
        SQLiteDatabase res = null;
        try {
            res = super.getReadableDatabase();
        } catch (Exception e) {
            LogUtil2.d("db getReadableDatabase exception");
        }
        return res;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same null-on-failure rule as getReadableDatabase, with a stack trace instead of a log
        // line. FavDataBaseManager's constructor and acquireDatabase both call this.
        SQLiteDatabase res = null;
        try {
            res = super.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
