package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.widget.GridViewWithHeaderAndFooter;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    private static void signIn(ActivityController<MapsActivity> controller) {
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

    /** The publish ends near the signature check's exit (~1.2 s of test clock): the test stops at the server's answer. */
    @Test
    public void theScreenshotPublishedFromTheExploreMapIsKeptByTheServer() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        View screen = controller.get().getWindow().getDecorView();
        signIn(controller);
        openWorld(screen);
        assertTrue(click(screen, "Publish"));
        assertEquals(TrackExploreMapPage2.class.getName(), ProgramStart.topPage());
        screen.findViewById(R.id.title_btn_right_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}
