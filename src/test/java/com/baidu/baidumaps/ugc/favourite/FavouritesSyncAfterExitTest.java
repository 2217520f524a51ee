package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.setting.about.SettingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 收藏夹 in the starts after an exit: it syncs, the server keeps a heart, each account signed in later lists its kept places (signed out in 我的 or in 设置). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavouritesSyncAfterExitTest {
    @Test
    public void inStartsAfterAnExitTheFavouritesSyncAndEachAccountSignedInLaterListsItsKeptPlaces() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        FavouritesTest.Service.runStarted();
        FavouritesSyncTest.signIn(first, "frank");
        first.get().onBackPressed();
        heart(first, "hc003");
        assertEquals("Harbor Grand Hotel:10;", syncedFavourites(first.get()));
        FavouritesSyncTest.signOutInUserCentre(first.get());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start

        ActivityController<MapsActivity> second = ProgramStart.fromLauncher();
        FavouritesSyncTest.signIn(second, "erin");
        second.get().onBackPressed();
        heart(second, "hc001");
        assertEquals("the server keeps the heart", "Bluebird Cafe:10;", syncedFavourites(second.get()));
        signOutInSettings(second.get());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        ActivityController<MapsActivity> third = ProgramStart.fromLauncher();
        FavouritesSyncTest.signIn(third, "frank");
        third.get().onBackPressed();
        assertEquals("Harbor Grand Hotel:10;", syncedFavourites(third.get()));
        FavouritesSyncTest.signOutInUserCentre(third.get());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        ActivityController<MapsActivity> fourth = ProgramStart.fromLauncher();
        FavouritesSyncTest.signIn(fourth, "erin");
        fourth.get().onBackPressed();
        assertEquals("Bluebird Cafe:10;", syncedFavourites(fourth.get()));
    }

    /** The heart on the place's detail page, then back. */
    private static void heart(ActivityController<MapsActivity> controller, String uid) throws Exception {
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> map.findViewById(R.id.iv_second_fav) != null
                && map.findViewById(R.id.iv_second_fav).isShown()));
        FavouritesTest.Service.settle(); // what the start asked of the data service is run before the heart
        map.findViewById(R.id.iv_second_fav).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "已添加到收藏夹".equals(ShadowToast.getTextOfLatestToast())));
        FavouritesTest.Service.runStarted();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** 我的 → 收藏夹 from the map until 同步完成 shows and the sync dialog closes; the places kept, then back on the map. */
    private static String syncedFavourites(MapsActivity map) throws Exception {
        ShadowToast.reset();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavouritesSyncTest.click(map.getWindow().getDecorView(), "收藏夹"));
        assertTrue(ProgramStart.waitUntil(() -> {
            FavouritesTest.Service.runStarted();
            return "同步完成".equals(ShadowToast.getTextOfLatestToast());
        }));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the rows come, with the server's ids, once the data service has run the sync's writes
        ProgramStart.waitUntil(() -> {
            FavouritesTest.Service.runStarted();
            String rows = FavouritesSyncTest.rows();
            return !rows.isEmpty() && rows.replaceAll("[^;]*:\\d\\d;", "").isEmpty();
        });
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        return FavouritesSyncTest.rows();
    }

    /** 我的 → 设置 → Logout, confirmed, then back on the map. */
    private static void signOutInSettings(MapsActivity map) throws Exception {
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavouritesSyncTest.click(map.getWindow().getDecorView(), "设置"));
        assertTrue(ProgramStart.waitUntil(() -> SettingPage.class.getName().equals(ProgramStart.topPage())));
        map.findViewById(R.id.btn_logout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavouritesSyncTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue(ProgramStart.waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast())));
        FavouritesTest.Service.runStarted();
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }
}
