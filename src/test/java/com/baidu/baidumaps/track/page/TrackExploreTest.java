package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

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

/** 我的 → 我的足迹 → 探索 (mist map): the sign-in gate, the explore figures from the server, the mist map's share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackExploreTest {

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

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signed out, 我的 → 我的足迹 → 探索 stops at the gate; its 登录 asks for the sign-in screen. */
    private static ShadowActivity.IntentForResult gateAsksForSignIn(MapsActivity map) {
        View screen = map.getWindow().getDecorView();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.iv_track_explore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("signed out: the gate", TrackExploreLoginPage.class.getName(), ProgramStart.topPage());

        screen.findViewById(R.id.track_explore_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SmsLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** The gate's sign-in with the account typed; the gate then opens the explore page. */
    private static View openExploreSignedIn(ActivityController<MapsActivity> controller, String account) {
        MapsActivity map = controller.get();
        View screen = map.getWindow().getDecorView();
        ShadowActivity.IntentForResult request = gateAsksForSignIn(map);
        controller.pause().stop();
        ActivityController<SmsLoginActivity> signIn = Robolectric.buildActivity(SmsLoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(account);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        controller.restart().start();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // the gate asks for the explore page; the system brings the map activity to the front with it
        Intent explore = shadowOf(map).getNextStartedActivity();
        controller.resume();
        signIn.stop().destroy();
        ProgramStart.handTo(controller, explore);
        assertEquals(TrackExploreMapPage2.class.getName(), ProgramStart.topPage());
        return screen;
    }

    @Test
    public void theGateSignsInAndTheExploreFiguresComeFromTheServer() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        View screen = openExploreSignedIn(controller, "explorer");
        assertTrue("the figures arrive", ProgramStart.waitUntil(() -> "足迹点".equals(text(screen, R.id.tv_track_num_unit))));
        assertEquals("0", text(screen, R.id.tv_track_num));
        assertEquals("米", text(screen, R.id.tv_track_distance_unit));
        assertEquals("0", text(screen, R.id.tv_track_city));
        assertFalse("no failure toast", "数据拉取失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("with figures the share shows", screen.findViewById(com.baidu.sapi2.R.id.title_btn_right).isShown());
    }

    @Test
    public void aSignInLeftWithoutSigningInKeepsTheGate() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        ShadowActivity.IntentForResult request = gateAsksForSignIn(map);
        shadowOf(map).clearNextStartedActivities();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(TrackExploreLoginPage.class.getName(), ProgramStart.topPage());
        assertEquals("the explore page is not asked for", null, shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void theMistMapShareGetsItsLinkFromTheServerAndOpensTheShareSheet() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        View screen = openExploreSignedIn(controller, "sharer");
        assertTrue(ProgramStart.waitUntil(() -> screen.findViewById(com.baidu.sapi2.R.id.title_btn_right).isShown()));
        shadowOf(map).clearNextStartedActivities();
        screen.findViewById(com.baidu.sapi2.R.id.title_btn_right).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent sheet = shadowOf(map).getNextStartedActivity();
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
        String link = sheet.getStringExtra("url_default");
        assertNotNull(link);
        assertTrue(link, link.startsWith(System.getProperty("map.server") + "/foot-map/share.php?sid="));
        assertEquals("百度地图伴我探索了0座城市，留下了0个足迹，走过了0公里的旅程。", sheet.getStringExtra("content_default"));
    }
}
