package com.baidu.mapframework.favorite.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavDatabaseHelperTest {
    private static ContentValues row(String cid, String sid) {
        ContentValues v = new ContentValues();
        v.put("cid", cid);
        v.put("sid", sid);
        return v;
    }

    @Test
    public void favouritesAreKeyedByLocalIdAndUniqueBySyncedId() {
        SQLiteDatabase db = new FavDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

        db.insert("fav_poi_main", null, row("c1", null));
        db.insert("fav_poi_main", null, row("c2", null));
        db.insert("fav_poi_main", null, row("c3", "s1"));
        assertEquals(-1, db.insert("fav_poi_main", null, row("c4", "s1")));
        assertEquals(-1, db.insert("fav_poi_main", null, row("c1", "s2")));
        Cursor poi = db.rawQuery("SELECT count(*) FROM fav_poi_main", null);
        poi.moveToFirst();
        assertEquals(3, poi.getInt(0));
        poi.close();

        db.insert("fav_route_main", null, row("r1", null));
        Cursor route = db.rawQuery("SELECT dataversion FROM fav_route_main WHERE cid='r1'", null);
        route.moveToFirst();
        assertEquals(0, route.getInt(0));
        route.close();
    }
}
