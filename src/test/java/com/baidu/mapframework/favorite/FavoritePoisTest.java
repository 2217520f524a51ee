package com.baidu.mapframework.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.MapApplication;
import com.baidu.mapframework.favorite.database.FavDataBaseManager;
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.database.FavDatabaseHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Place favourites as the detail pages keep them: FavoritePois, its data service and baidumapfav.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavoritePoisTest {

    /** Runs the service intents the store started, as the system would. */
    public static class Service extends FavDataService {
        static void runStarted() {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FavDataService.class.getName().equals(intent.getComponent().getClassName())) {
                    new Service().onHandleIntent(intent);
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void freshStore() throws Exception {
        Service.runStarted();
        Field instance = FavDataBaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dropStore();
    }

    @After
    public void dropStore() {
        FavoritePois.destroyPoiFav();
        FavInfoCacheController.getInstance().clearPois();
    }

    private static FavSyncPoi place(String uid, String name, int x, int y) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = uid;
        poi.poiName = name;
        poi.pt = new Point(x, y);
        return poi;
    }

    /** A new process: the in-memory store is rebuilt from the database. */
    private static FavoritePois restart() {
        FavoritePois.destroyPoiFav();
        FavInfoCacheController.getInstance().clearPois();
        FavoritePois pois = FavoritePois.getPoiInstance();
        Service.runStarted();
        return pois;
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
    public void aPlaceAddedIsStoredListedAfterARestartAndRemoved() {
        FavoritePois pois = restart();

        assertEquals(1, pois.addFavPoiInfo("Library", place("u1", "Library", 1000, 2000)));
        Service.runStarted();
        assertEquals("u1,Library,1000,2000,1;", rows("SELECT uid, name, geo, sync_status FROM fav_poi_main"));

        pois = restart();
        assertEquals(1, pois.getFavPoiValidGenInfo().size());
        String key = pois.getFavPoiValidGenInfo().get(0);
        assertEquals("Library", pois.getFavPoiInfo(key).poiName);

        assertTrue(pois.deleteFavPoi(key));
        Service.runStarted();
        assertEquals("", rows("SELECT cid FROM fav_poi_main"));
        assertTrue(restart().getFavPoiValidGenInfo().isEmpty());
    }

    @Test
    public void thePlaceAddedAgainUpdatesItsEntryWhileAnotherPlaceGetsItsOwn() throws Exception {
        FavoritePois pois = restart();
        pois.addFavPoiInfo("Library", place("u1", "Library", 1000, 2000));
        Service.runStarted();

        assertEquals(1, pois.addFavPoiInfo("Reading room", place("u1", "Reading room", 1004, 1995)));
        Service.runStarted();
        assertEquals("u1,Library,Reading room,10;", rows("SELECT uid, name, ex_name, type FROM fav_poi_main"));

        assertEquals(1, pois.addFavPoiInfo("Gate", place("", "Gate", 5000, 5000)));
        Service.runStarted();
        assertEquals("Gate,11;Library,10;", rows("SELECT name, type FROM fav_poi_main ORDER BY name"));
        assertEquals(2, restart().getFavPoiValidGenInfo().size());
    }

    @Test
    public void thePlaceAddedAgainListsItsStoredEntryNotTheIncomingOne() {
        FavoritePois pois = restart();
        pois.addFavPoiInfo("Library", place("u1", "Library", 1000, 2000));
        Service.runStarted();
        String key = pois.getFavPoiValidGenInfo().get(0);

        assertEquals(1, pois.addFavPoiInfo("Reading room", place("u1", "Reading room", 1004, 1995)));
        Service.runStarted();
        FavSyncPoi listed = pois.getFavPoiInfo(key);
        assertEquals(key + ",Library,Reading room", listed.cid + "," + listed.poiName + "," + listed.mExName);
        assertEquals(Arrays.asList(key), pois.getFavPoiValidGenInfo());
    }

    @Test
    public void aSyncedPlaceIsOnlyMarkedDeletedUntilTheDeletionIsSynced() {
        FavSyncPoi synced = place("u1", "Library", 1000, 2000);
        synced.cid = "100";
        synced.sid = "10abc";
        FavSyncPoi local = place("u2", "Park", 3000, 4000);
        local.cid = "200";
        ArrayList<Object> fromServer = new ArrayList<Object>();
        fromServer.add(synced);
        fromServer.add(local);
        FavoriteSyncHelper.startDataService(FavDataService.ActionType.ACTION_WRITE_NEW_SERVER_DATA_TO_DB.toString(),
                fromServer, 987137, 1);
        FavoritePois pois = restart();
        assertEquals("a name in use is refused", -1, pois.reName("100", "Park"));

        assertTrue(pois.deleteFavPoi("100"));
        Service.runStarted();
        assertEquals("100,2,2;200,0,0;", rows("SELECT cid, action, sync_status FROM fav_poi_main ORDER BY cid"));
        assertEquals(Arrays.asList("200"), pois.getFavPoiValidGenInfo());
        assertNull(pois.getExistKeyByInfo(place("u1", "Library", 1000, 2000)));
    }
}
