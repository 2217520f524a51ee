package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.app.AlertDialog;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 个人资料 → 签名: a signature and then a second one are saved and shown, and gender still saves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UserSignatureTest {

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

    private static void signIn(ActivityController<MapsActivity> controller) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("signature-user");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private static void sign(ActivityController<MapsActivity> controller, String words) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.profile_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ProfileInputPage.class.getName(), ProgramStart.topPage());
        ((EditText) map.findViewById(R.id.edit_profile_input)).setText(words);
        map.findViewById(R.id.title_bar_right).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the page redraws it 100 ms on
        assertEquals(UserInfoPage.class.getName(), ProgramStart.topPage());
        assertEquals(words, ((TextView) map.findViewById(R.id.profile_input_text)).getText().toString());
    }

    @Test
    public void twoSignaturesInARowAreSavedAndShownAndGenderStillSaves() throws Exception {
        // in a new start: the sign-in and the signatures' round trips move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller);
        MapsActivity map = controller.get();
        assertTrue(click(map.getWindow().getDecorView(), "个人资料"));
        ShadowLooper.idleMainLooper();

        sign(controller, "Walks by the pier");
        sign(controller, "Rides on Sundays");
        // kept once the server's answers to both are in (the first one's may come after the second is typed)
        assertTrue(ProgramStart.waitUntil(() -> "Rides on Sundays".equals(ShortcutManager2.getInstance().getProfile())));

        map.findViewById(R.id.gender_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("女", ((TextView) map.findViewById(R.id.gender_input_text)).getText().toString());
        assertEquals(2, ShortcutManager2.getInstance().getGender());
    }
}
