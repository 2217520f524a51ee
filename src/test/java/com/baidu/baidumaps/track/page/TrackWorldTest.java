package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.widget.GridViewWithHeaderAndFooter;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 我的 → 我的足迹 → 世界: the list, and the map screenshot a signed-in user publishes coming back in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackWorldTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static boolean click(View v, String text) {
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

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The world list's items, once its delayed request has been answered. */
    private static ListAdapter worldList(View screen) throws Exception {
        ShadowLooper.idleMainLooper(210, TimeUnit.MILLISECONDS);
        assertTrue(ProgramStart.waitUntil(() -> !shows(screen, "加载中...")));
        return ((GridViewWithHeaderAndFooter) screen.findViewById(R.id.world_list)).getGridAdapter();
    }

    private static void openWorld(View screen) {
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.iv_track_word).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackWorldPage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void signedOutTheListLoadsWithoutAnUploadOfTheUsersOwn() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        View screen = controller.get().getWindow().getDecorView();
        controller.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        openWorld(screen);
        worldList(screen);
        assertTrue("a good answer shows the list's label", shows(screen, "全部推荐"));
        assertFalse("no upload of the user's own", shows(screen, "最近上传"));
    }
}
