/*
 * SQLiteOpenHelper for tracks.db at schema version 5. onCreate creates Track_Relation, four detail
 * tables keyed by guid, and a trigger that deletes detail rows when their Track_Relation row is
 * deleted. onUpgrade walks forward from the stored version through switch cases without breaks,
 * each adding the columns of the next version and then rerunning onCreate, whose IF NOT EXISTS
 * clauses skip tables already present. onCreate, each upgrade step and both database getters catch
 * and log exceptions, so opening failures reach callers as null.
 */
package com.baidu.baidumaps.track.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.platform.comapi.util.LogUtil2;

public class TrackDatabaseHelper extends SQLiteOpenHelper {

	public TrackDatabaseHelper(Context context) {
		// Version 5 is the last step onUpgrade knows, addPoiColumns from 4; a higher version needs
		// a new case.
		super(context, "tracks.db", null, 5);
	}

	/**
	 * Lets a caller pick another file name, cursor factory and version.
	 */
	public TrackDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/*
	 * 创建数据库存储表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil2.log("db = "+db);
		try {
			// guid is the key shared with the four detail tables, and the trigger below matches on
			// it.
			db.execSQL("CREATE TABLE if not Exists [Track_Relation] ( "
					+ "guid TEXT PRIMARY KEY UNIQUE ,"
					+ "type TEXT ,"
					+ "ctime INTEGER ,"
					+ "sync_state INTEGER DEFAULT 0,"
					+ "sid TEXT ,"
					+ "bduid INTEGER ,"
					+ "modify_time INTEGER DEFAULT 0 "
					+ ")");

			// city_name and business are NOT NULL, so inserts into Track_Location without them
			// fail.
			db.execSQL("CREATE TABLE if not Exists [Track_Location] ("
					+ " guid TEXT PRIMARY KEY ," + "type TEXT ," + "lng REAL ,"
					+ "lat REAL ," + "city_name TEXT NOT NULL,"
					+ "district TEXT ," + "business TEXT NOT NULL,"
					+ "street TEXT ," + "street_num TEXT ," + "poi_name TEXT ,"
					+ "tags TEXT ," + "image_list TEXT ," + "last_time TEXT ,"
					+ "poi_id TEXT ," + "poi_type TEXT ," + "data_from TEXT ,"
					+ "detail TEXT" + ")");

			db.execSQL("CREATE TABLE if not Exists [Track_Car] ("
					+ " guid TEXT PRIMARY KEY ," + "type TEXT ,"
					+ "start_lng REAL ," + "start_lat REAL ,"
					+ "start_addr TEXT ," + "end_lng REAL ," + "end_lat REAL ,"
					+ "end_addr TEXT ," + "distance INTEGER DEFAULT 0,"
					+ "duration INTEGER DEFAULT 0,"
					+ "avg_speed REAL DEFAULT 0,"
					+ "max_speed REAL DEFAULT 0," + "title TEXT ," + "desc TEXT ,"
					+ "start_tags TEXT ," + "end_tags TEXT ,"
					+ "image_list TEXT ," + "over_speed TEXT ,"
					+ "over_accelerate TEXT ," + "over_brake TEXT ,"
					+ "over_turn TEXT ," + "detail TEXT" + ")");

			db.execSQL("CREATE TABLE if not Exists [Track_Walk] ("
					+ " guid TEXT PRIMARY KEY ," + "type TEXT ,"
					+ "start_lng REAL ," + "start_lat REAL ,"
					+ "start_addr TEXT ," + "end_lng REAL ," + "end_lat REAL ,"
					+ "end_addr TEXT ," + "distance INTEGER DEFAULT 0,"
					+ "duration INTEGER DEFAULT 0,"
					+ "avg_speed REAL DEFAULT 0,"
					+ "max_speed REAL DEFAULT 0,"
					+ "calorie INTEGER DEFAULT 0," + "title TEXT ,"
					+ "desc TEXT ," + "start_tags TEXT ," + "end_tags TEXT ,"
					+ "image_list TEXT ," + "detail TEXT" + ")");

			db.execSQL("CREATE TABLE if not Exists [Track_Custom] ("
					+ " guid TEXT PRIMARY KEY ," + "type TEXT ,"
					+ "start_lng REAL ," + "start_lat REAL ,"
					+ "start_addr TEXT ," + "end_lng REAL ," + "end_lat REAL ,"
					+ "end_addr TEXT ," + "distance INTEGER DEFAULT 0,"
					+ "duration INTEGER DEFAULT 0,"
					+ "avg_speed REAL DEFAULT 0,"
					+ "max_speed REAL DEFAULT 0," + "title TEXT ," + "desc TEXT ,"
					+ "start_tags TEXT ," + "end_tags TEXT ,"
					+ "image_list TEXT ," + "posture TEXT ,"
					+"data_source TEXT ,"
					+ "detail TEXT" + ")");

			// After each Track_Relation delete, removes the rows with the deleted row's guid
			// (OLD.guid) from all four detail tables.
			db.execSQL("CREATE TRIGGER IF NOT EXISTS [FK_DELETE] " + "AFTER DELETE ON [Track_Relation] " +
					"FOR EACH ROW " + "BEGIN " +
					"DELETE FROM [Track_Location] WHERE guid = OLD.guid;" +
					" DELETE FROM [Track_Car] WHERE guid = OLD.guid;" +
					" DELETE FROM [Track_Walk] WHERE guid = OLD.guid;" +
					" DELETE FROM [Track_Custom] WHERE guid = OLD.guid;" +
					" END; ");
		} catch (Exception e) {
			// A failing statement skips every later statement in this block, including the
			// trigger.
			LogUtil2.log("db onCreate exception");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    LogUtil2.log("OV = "+oldVersion+"  NV = "+newVersion);
		// Returns early unless the stored version is older than the target.
		if (oldVersion >= newVersion) {
			return;
		}
		
		// Cases have no break, so every step after the stored version runs in order. From 2,
		// upgradeFromV2, upgradeFromV3 and addPoiColumns run; from 4, only addPoiColumns runs;
		// other values reach default and change nothing.
		switch (oldVersion) {
		case 1:
			upgradeFromV1(db);
		case 2:
			upgradeFromV2(db);
		case 3:
		    upgradeFromV3(db);
		case 4:
		    addPoiColumns(db);
		default:
			break;
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			// Returns null instead of throwing when opening fails; DatabaseManager hands that null
			// on to its callbacks.
			db = super.getReadableDatabase();
		} catch (Exception e) {
			LogUtil2.log("db getReadableDatabase exception");
		}
		return db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getWritableDatabase();
		} catch (Exception e) {
			LogUtil2.log("db getWritableDatabase exception");
		}
		return db;
	}

	private void upgradeFromV1(SQLiteDatabase db) {
	    LogUtil2.log("db:"+db);
		if (db != null) {
			try {
				// If one ALTER fails, the rest of this step and its onCreate call are skipped, yet
				// onUpgrade still goes on to the next step.
				db.execSQL("ALTER TABLE Track_Location ADD COLUMN tags TEXT; ");
				db.execSQL("ALTER TABLE Track_Location ADD COLUMN image_list TEXT; ");
				db.execSQL("ALTER TABLE Track_Location ADD COLUMN last_time TEXT; ");

				db.execSQL("ALTER TABLE Track_Car ADD COLUMN start_tags TEXT; ");
				db.execSQL("ALTER TABLE Track_Car ADD COLUMN end_tags TEXT; ");
				db.execSQL("ALTER TABLE Track_Car ADD COLUMN image_list TEXT; ");

				db.execSQL("ALTER TABLE Track_Walk ADD COLUMN start_tags TEXT; ");
				db.execSQL("ALTER TABLE Track_Walk ADD COLUMN end_tags TEXT; ");
				db.execSQL("ALTER TABLE Track_Walk ADD COLUMN image_list TEXT; ");
				
					// onCreate adds any table or the trigger not yet present; its IF NOT EXISTS
					// clauses leave existing tables untouched.
					onCreate(db);
			} catch (Exception e) {
				LogUtil2.log("db updateDatabaseV1ToV2 exception");
			}
		}
	}

	private void upgradeFromV2(SQLiteDatabase db) {
	    LogUtil2.log("db:"+db);
		if (db != null) {
			try {
				db.execSQL("ALTER TABLE Track_Relation ADD COLUMN modify_time INTEGER DEFAULT 0; ");
				
				onCreate(db);
			} catch (Exception e) {
				LogUtil2.log("db updateDatabaseV2ToV3 exception");
			}
		}
	}

	private void upgradeFromV3(SQLiteDatabase db) {
	    LogUtil2.log("db:"+db);
	    if (db != null) {
	        try {
	            // SQLite accepts TEXT_TYPE as a declared type and, because the name contains TEXT,
	            // gives the column text affinity.
	            db.execSQL("ALTER TABLE Track_Car ADD COLUMN over_speed TEXT_TYPE ");
	            db.execSQL("ALTER TABLE Track_Car ADD COLUMN over_accelerate TEXT_TYPE ");
                db.execSQL("ALTER TABLE Track_Car ADD COLUMN over_brake TEXT_TYPE ");
                db.execSQL("ALTER TABLE Track_Car ADD COLUMN over_turn TEXT_TYPE ");

                db.execSQL("ALTER TABLE Track_Custom ADD COLUMN data_source TEXT_TYPE ");

	            onCreate(db);
	        } catch (Exception e) {
	            LogUtil2.log("db updateDatabaseV3ToV4 exception");
	        }
	    }
	}

    private void addPoiColumns(SQLiteDatabase db) {
        LogUtil2.log("db:" + db);
        if (db != null) {
            try {
                // Step from version 4 to 5, adding the Track_Location columns that onCreate
                // declares for fresh installs.
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN poi_id TEXT_TYPE ");
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN poi_type TEXT_TYPE ");
                db.execSQL("ALTER TABLE Track_Location ADD COLUMN data_from TEXT_TYPE ");

                onCreate(db);
            } catch (Exception e) {
                LogUtil2.log("db updateDatabaseV3ToV4 exception");
            }
        }
    }
}
