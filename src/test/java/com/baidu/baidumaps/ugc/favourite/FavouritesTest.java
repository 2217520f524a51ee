package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.favorite.FavInfoCacheController;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.database.FavDatabaseHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** 我的 → 收藏夹, and the places starred from detail pages kept in baidumapfav.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavouritesTest {

    /** Runs the database service for the intents the program started, as the system does. */
    static class Service extends FavDataService {
        static void runStarted() {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FavDataService.class.getName().equals(intent.getComponent().getClassName())) {
                    new Service().onHandleIntent(intent);
                }
            }
        }
    }

    private static FavSyncPoi place(String uid, String name, int x) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = uid;
        poi.poiName = name;
        poi.pt = new Point(x, 4830000);
        return poi;
    }

    private static String names() {
        Cursor c = new FavDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name FROM fav_poi_main ORDER BY name", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(c.getString(0)).append(';');
        }
        c.close();
        return out.toString();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void twoPlacesStarredAreKeptRenamedAndDeletedAndTheFavouritesPageOpens() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        FavoritePois pois = FavoritePois.getPoiInstance();
        Service.runStarted();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pois.addFavPoiInfo("Cafe One", place("uidA", "Cafe One", 12950000)));
        assertEquals(1, pois.addFavPoiInfo("Park Two", place("uidB", "Park Two", 12960000)));
        Service.runStarted();
        ArrayList<String> keys = pois.getFavPoiValidGenInfo();
        assertEquals("both places listed, each under its own key", 2, keys.size());
        assertEquals("Cafe One;Park Two;", names());

        assertEquals(1, pois.reName(keys.get(0), "Home Cafe"));
        assertTrue(pois.deleteFavPoi(keys.get(1)));
        Service.runStarted();
        assertEquals("the rename and the delete reach the database", "Home Cafe;", names());

        FavoritePois.destroyPoiFav();
        FavInfoCacheController.getInstance().clearPois();
        pois = FavoritePois.getPoiInstance();
        Service.runStarted();
        ShadowLooper.idleMainLooper();
        assertEquals("Home Cafe", pois.getFavPoiInfo(pois.getFavPoiValidGenInfo().get(0)).poiName);

        controller.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(controller.get().getWindow().getDecorView(), "收藏夹"));
        ShadowLooper.idleMainLooper();
        assertEquals(FavoritePage.class.getName(), ProgramStart.topPage());
    }
}
