package com.baidu.mapframework.favorite.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.MapApplication;
import com.baidu.mapframework.favorite.FavoriteSyncHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncBean;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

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
 * The favourites store's write-backs by local id, as FavoriteManager (renames) and
 * FavoriteSyncManager (sync states after an upload) hand them to FavDataService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavDataServiceTest {
    private static final int PLACES = 1;

    @Before
    public void freshStore() throws Exception {
        runStartedServices();
        Field instance = FavDataBaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
    public void renamesAndSyncStatesAreWrittenToTheirEntryOnly() {
        send(FavDataService.ActionType.ACTION_DB_WRITE_FAV, list(place("100", "Library", 1), place("200", "Park", 1)), PLACES);

        FavSyncBean renamed = new FavSyncBean();
        renamed.mName = "Old library";
        renamed.mSyncState = 3;
        renamed.mMtime = 50;
        HashMap<String, FavSyncBean> names = new HashMap<String, FavSyncBean>();
        names.put("100", renamed);
        send(FavDataService.ActionType.ACTION_UPDATE_NAME_BY_CID, names, PLACES);

        assertEquals("100,Old library,3,50;200,Park,1,0;",
                rows("SELECT cid, name, sync_status, mtime FROM fav_poi_main ORDER BY cid"));

        HashMap<String, Integer> pending = new HashMap<String, Integer>();
        pending.put("200", 12);
        send(FavDataService.ActionType.ACTION_UPDATE_SYNC_STATE_BY_CID, pending, PLACES);
        assertEquals("3;12;", rows("SELECT sync_status FROM fav_poi_main ORDER BY cid"));
    }

    @Test
    public void aPlaceLookupThatFindsNothingStillAnswersItsSender() {
        final ArrayList<Integer> answers = new ArrayList<Integer>();
        new FavDataLoader().loadPoiInfoByCid("404", new FavDataLoader.PoiCallback() {
            @Override
            public void onResult(Object data, int code) {
                answers.add(code);
            }

            @Override
            public void onStatus(int code) {
            }
        });
        runStartedServices();
        assertEquals("[336]", answers.toString());
    }
}
