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

/** 我的 → 个人资料 signed in: the gender chosen is synced to the server, which hands it back to a store that lost it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UserInfoSyncTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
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

    private static void signIn(ActivityController<MapsActivity> controller) {
        signIn(controller, "profile-user");
    }

    /** From the map: 我的 → 登录 / 注册 as the account, back on 我的. */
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

    @Test
    public void theGenderChosenIsKeptByTheServerAndComesBackToAnEmptiedStore() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller);
        MapsActivity map = controller.get();
        assertTrue(click(map.getWindow().getDecorView(), "个人资料"));
        ShadowLooper.idleMainLooper();
        assertEquals(UserInfoPage.class.getName(), ProgramStart.topPage());

        map.findViewById(R.id.gender_layout).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(genders).clickOnItem(1);
        assertEquals("女", ((TextView) map.findViewById(R.id.gender_input_text)).getText().toString());
        Thread.sleep(500); // the upload reaches the server
        ShadowLooper.idleMainLooper();

        // The store loses it (another device); the next change synced brings it back from the server.
        ShortcutManager2.getInstance().setGender(0);
        ((CheckBox) map.findViewById(R.id.drive_check)).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShortcutManager2.getInstance().getGender() == 2));
    }
}
