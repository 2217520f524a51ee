package com.baidu.mapframework.favorite.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.MapApplication;
import com.baidu.mapframework.favorite.FavInfoCacheController;
import com.baidu.mapframework.favorite.FavoriteSyncHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The favourites store as FavoritePois (type 1) and FavoriteRoutes (type 0) use it: a write
 * handed to FavoriteSyncHelper.startDataService, run by FavDataService into baidumapfav.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavDataServiceTest {
    private static final int PLACES = 1;
    private static final int ROUTES = 0;

    @Before
    public void freshStore() throws Exception {
        runStartedServices();
        Field instance = FavDataBaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FavInfoCacheController.getInstance().clearPois();
    }

    /** Runs the service intents that were started, as the system would. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (FavDataService.class.getName().equals(intent.getComponent().getClassName())) {
                new FavDataService().onHandleIntent(intent);
            }
        }
    }

    private static void send(FavDataService.ActionType action, Object payload, int type) {
        FavoriteSyncHelper.startDataService(action.toString(), payload, 987137, type);
        runStartedServices();
    }

    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static FavSyncPoi place(String cid, String name, int state) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.cid = cid;
        poi.poiId = "u" + cid;
        poi.poiName = name;
        poi.pt = new Point(1000, 2000);
        poi.mSyncState = state;
        return poi;
    }

    private static String rows(String sql) {
        SQLiteDatabase db = new FavDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void placesAndRoutesAreWrittenListedAndRemoved() {
        FavSyncRoute route = new FavSyncRoute();
        route.cid = "r1";
        route.pathName = "home - work";
        send(FavDataService.ActionType.ACTION_DB_WRITE_FAV, list(place("100", "Library", 1)), PLACES);
        send(FavDataService.ActionType.ACTION_DB_WRITE_FAV, list(route), ROUTES);
        assertEquals("100,u100,Library,1000,2000,1;", rows("SELECT cid, uid, name, geo, sync_status FROM fav_poi_main"));
        assertEquals("r1,home - work;", rows("SELECT cid, name FROM fav_route_main"));

        Intent reload = new Intent(RuntimeEnvironment.getApplication(), FavDataService.class)
                .setAction(FavDataService.ActionType.ACTION_GET_ALL_POI.toString());
        new FavDataService().onHandleIntent(reload);
        assertEquals(Arrays.asList("100"), FavInfoCacheController.getInstance().getAllPoiKeys());
        assertEquals("Library", FavInfoCacheController.getInstance().getPoiInCache("100").poiName);

        send(FavDataService.ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS, list("100"), PLACES);
        send(FavDataService.ActionType.ACTION_DELETE_ROUTEBOOK_BY_CIDS, list("r1"), ROUTES);
        assertEquals("", rows("SELECT cid FROM fav_poi_main UNION ALL SELECT cid FROM fav_route_main"));
    }

    @Test
    public void renamesDeletionMarksAndSyncStatesAreKeptPerEntry() {
        send(FavDataService.ActionType.ACTION_DB_WRITE_FAV, list(place("100", "Library", 1), place("200", "Park", 1)), PLACES);

        FavSyncBean renamed = new FavSyncBean();
        renamed.mName = "Old library";
        renamed.mSyncState = 3;
        renamed.mMtime = 50;
        HashMap<String, FavSyncBean> names = new HashMap<String, FavSyncBean>();
        names.put("100", renamed);
        send(FavDataService.ActionType.ACTION_UPDATE_NAME_BY_CID, names, PLACES);

        FavSyncPoi deleted = place("200", "Park", 2);
        deleted.actionType = 2;
        send(FavDataService.ActionType.ACTCION_UPDATE_FAV, list(deleted), PLACES);

        assertEquals("100,Old library,3,50;200,Park,2,0;",
                rows("SELECT cid, name, sync_status, mtime FROM fav_poi_main ORDER BY cid"));

        HashMap<String, Integer> pending = new HashMap<String, Integer>();
        pending.put("200", 12);
        send(FavDataService.ActionType.ACTION_UPDATE_SYNC_STATE_BY_CID, pending, PLACES);
        assertEquals("3;12;", rows("SELECT sync_status FROM fav_poi_main ORDER BY cid"));
    }
}
