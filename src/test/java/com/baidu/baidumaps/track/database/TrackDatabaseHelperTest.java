package com.baidu.baidumaps.track.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrackDatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static long count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        return count(db, "SELECT count(*) FROM pragma_table_info('" + table + "') WHERE name='" + column + "'") == 1;
    }

    @Test
    public void deletingATrackDeletesItsDetailRows() {
        SQLiteDatabase db = new TrackDatabaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Track_Relation (guid, type, ctime) VALUES ('g1', 'car_navi', 1), ('g2', 'loc', 2)");
        db.execSQL("INSERT INTO Track_Car (guid, title) VALUES ('g1', 'home')");
        db.execSQL("INSERT INTO Track_Location (guid, city_name, business) VALUES ('g2', 'c', 'b')");

        assertEquals(0, count(db, "SELECT sync_state + modify_time FROM Track_Relation WHERE guid='g1'"));
        db.execSQL("DELETE FROM Track_Relation WHERE guid='g1'");
        assertEquals(0, count(db, "SELECT count(*) FROM Track_Car"));
        assertEquals(1, count(db, "SELECT count(*) FROM Track_Location"));
        assertEquals(5, db.getVersion());
    }

    @Test
    public void aVersionTwoFileIsUpgradedStepByStepKeepingItsRows() {
        File file = context.getDatabasePath("tracks.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Track_Relation (guid TEXT PRIMARY KEY, type TEXT)");
        old.execSQL("CREATE TABLE Track_Location (guid TEXT PRIMARY KEY)");
        old.execSQL("CREATE TABLE Track_Car (guid TEXT PRIMARY KEY)");
        old.execSQL("CREATE TABLE Track_Custom (guid TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO Track_Relation VALUES ('g1', 'custom')");
        old.execSQL("INSERT INTO Track_Custom VALUES ('g1')");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new TrackDatabaseHelper(context).getWritableDatabase();

        assertEquals(5, db.getVersion());
        assertEquals(0, count(db, "SELECT modify_time FROM Track_Relation WHERE guid='g1'"));
        assertTrue(hasColumn(db, "Track_Car", "over_turn"));
        assertTrue(hasColumn(db, "Track_Custom", "data_source"));
        assertTrue(hasColumn(db, "Track_Location", "poi_id"));
        assertTrue(hasColumn(db, "Track_Walk", "calorie"));
        db.execSQL("DELETE FROM Track_Relation WHERE guid='g1'");
        assertEquals(0, count(db, "SELECT count(*) FROM Track_Custom"));
    }
}
