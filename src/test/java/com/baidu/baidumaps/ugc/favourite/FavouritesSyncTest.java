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
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.favorite.FavoritePois;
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

/** 我的 → 收藏夹 signed in: the places starred go to the sync server and come back to an emptied store; 我的's sign-out takes them from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavouritesSyncTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    static String rows() {
        Cursor c = new FavDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name, sid FROM fav_poi_main ORDER BY name", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            String sid = c.getString(1);
            out.append(c.getString(0)).append(sid == null || sid.isEmpty() ? "" : ":" + sid.substring(0, 2)).append(';');
        }
        c.close();
        return out.toString();
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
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

    /** 我的 → 登录 as alice, then back on the user centre. */
    private static void signIn(ActivityController<MapsActivity> controller) {
        signIn(controller, "alice");
    }

    /** 我的 → 登录 as this account, then back on the user centre. */
    static void signIn(ActivityController<MapsActivity> controller, String account) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(account);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Opens 收藏夹 (which syncs) and runs the database service until the condition holds. */
    private static boolean openFavourites(MapsActivity map, String expected) throws Exception {
        assertTrue(click(map.getWindow().getDecorView(), "收藏夹"));
        return ProgramStart.waitUntil(() -> {
            FavouritesTest.Service.runStarted();
            return expected.equals(rows());
        });
    }

    @Test
    public void aStarredPlaceReachesTheServerAfterSignInAndComesBackToAnEmptiedStore() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        FavouritesTest.Service.runStarted();
        signIn(controller);
        FavouritesTest.Service.settle(); // what the sign-in asked of the data service is run before the star
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = "uidA";
        poi.poiName = "Cafe One";
        poi.pt = new Point(12950000, 4830000);
        assertEquals(1, FavoritePois.getPoiInstance().addFavPoiInfo("Cafe One", poi));
        FavouritesTest.Service.runStarted();
        assertEquals("kept here, not yet on the server", "Cafe One;", rows());

        assertTrue("the sync gives it the server's id (a place with a uid)", openFavourites(map, "Cafe One:10;"));
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        signOutInUserCentre(map); // the account's favourites leave the store and the engine
        assertEquals("", rows());

        signIn(controller);
        assertTrue("the server hands it back: " + rows(), openFavourites(map, "Cafe One:10;"));
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        signOutInUserCentre(map);
        signIn(controller, "dave");
        assertTrue("dave's favourites alone: " + rows(), openFavourites(map, ""));
    }

    /** 我的 → 退出登录, then back on the map. */
    static void signOutInUserCentre(MapsActivity map) {
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "退出登录"));
        FavouritesTest.Service.runStarted();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }
}
