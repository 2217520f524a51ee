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
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

/** Signed in, 我的足迹's buttons: + opens and closes 记录轨迹 and 打卡 on each visit, Diary answers, one Back leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackMainButtonsTest {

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

    /** Runs the main thread, the clock moving 2 ms a step (a frame as it passes), until the condition holds. */
    private static boolean framesUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** 我的 → 登录 / 注册: the account signs in. */
    private static void signIn(ActivityController<MapsActivity> controller, String user) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(user);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plusOpensAndClosesItsButtonsDiaryAnswersAndOneBackLeavesTheList() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        View screen = map.getWindow().getDecorView();
        signIn(controller, "footprint-user");
        assertTrue(AccountManager2.getInstance().isLogin());

        // + on a visit, Diary, List and its Back; then + again on a visit after a new start (each within the
        // window before the signature check: the clock moves with the buttons' slides)
        plusOnAVisit(map);
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());
        ShadowToast.reset();
        assertTrue(click(screen, "Diary"));
        ShadowLooper.idleMainLooper();
        // the diary opens, or the page says there is no footprint for it
        assertTrue(TrackCalendarPage.class.getName().equals(ProgramStart.topPage())
                || "出行日记无记录，没有足迹无法生成哦".equals(ShadowToast.getTextOfLatestToast()));
        if (TrackCalendarPage.class.getName().equals(ProgramStart.topPage())) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(click(screen, "List"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackListPage.class.getName(), ProgramStart.topPage());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());

        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MapsActivity again = ProgramStart.fromLauncher().get();
        again.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        plusOnAVisit(again);
    }

    /** 我的足迹 from 我的: + shows 记录轨迹 and 打卡 (the world button goes), + again hides them; Back to 我的. */
    private static void plusOnAVisit(MapsActivity map) throws Exception {
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());
        View trace = map.findViewById(R.id.iv_add_track_trace_btn);
        View footmark = map.findViewById(R.id.iv_add_track_footmark_btn);
        View world = map.findViewById(R.id.iv_track_word);
        assertFalse(trace.isShown() || footmark.isShown());
        assertTrue(world.isShown());
        map.findViewById(R.id.iv_add_track_btn).performClick();
        assertTrue("+ shows 记录轨迹 and 打卡", framesUntil(() -> trace.isShown() && footmark.isShown()));
        assertFalse(world.isShown());
        map.findViewById(R.id.iv_add_track_btn).performClick();
        assertTrue("+ again hides them", framesUntil(() -> !trace.isShown() && !footmark.isShown()));
        assertTrue(world.isShown());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }
}
