package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.FavInfoCacheController;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.mapframework.favorite.database.FavDatabaseHelper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** 我的 → 收藏夹, and the places starred from detail pages kept in baidumapfav.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavouritesTest {

    /** Runs the database service for the intents the program started, as the system does. */
    static class Service extends FavDataService {
        /** Runs the data service's started work; whether there was any. */
        static boolean runStarted() {
            boolean ran = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FavDataService.class.getName().equals(intent.getComponent().getClassName())) {
                    new Service().onHandleIntent(intent);
                    ran = true;
                }
            }
            return ran;
        }

        /** Runs the started work until there has been none for a second, as a phone's service runs it at once while the user looks. */
        static void settle() throws InterruptedException {
            for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(10)) {
                ShadowLooper.idleMainLooper();
                if (runStarted()) {
                    quiet = System.currentTimeMillis();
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

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static EditText edit(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void twoPlacesStarredAreKeptRenamedAndDeletedAndListedOnTheFavouritesPageSignedIn() throws Exception {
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

        assertEquals(1, pois.addFavPoiInfo("Park Two", place("uidB", "Park Two", 12960000)));
        Service.runStarted();

        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("alice");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();

        assertTrue(click(map.getWindow().getDecorView(), "收藏夹"));
        ShadowLooper.idleMainLooper();
        assertEquals(FavoritePage.class.getName(), ProgramStart.topPage());
        ListView list = (ListView) map.findViewById(R.id.listview_favorite);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fav_name)).getText()).append(';');
        }
        assertEquals("both places are rows of the list", "Home Cafe;Park Two;", rows.toString());
    }
}
