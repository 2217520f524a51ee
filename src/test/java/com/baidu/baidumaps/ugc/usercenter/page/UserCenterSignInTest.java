package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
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

/** Signing in from the user centre with a typed account, and signing out again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UserCenterSignInTest {

    @After
    public void endTheProcess() {
        AccountManager2.getInstance().logout();
        WelcomeScreen.launched = false;
    }

    private static <T extends View> T find(View view, Class<T> type, String textOrHint) {
        if (type.isInstance(view) && view instanceof TextView) {
            TextView t = (TextView) view;
            if (textOrHint.equals(t.getText().toString()) || textOrHint.equals(String.valueOf(t.getHint()))) {
                return type.cast(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, textOrHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View userCentre(MapsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterPage) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aTypedAccountIsSignedInFromTheUserCentreUntilSignOut() throws Exception {
        MapsActivity map = ProgramStart.fromLauncher().get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        View centre = userCentre(map);
        find(centre, TextView.class, "登录 / 注册").performClick();

        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View page = login.get().getWindow().getDecorView();
        find(page, EditText.class, "手机号/用户名/邮箱").setText("alice");
        find(page, TextView.class, "登录").performClick();
        assertNotNull("the page's own error", find(page, TextView.class, "请输入密码"));
        assertFalse(login.get().isFinishing());

        find(page, EditText.class, "密码").setText("secret");
        find(page, TextView.class, "登录").performClick();
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        assertNotNull(find(centre, TextView.class, "alice"));
        assertTrue(AccountManager2.getInstance().isLogin());

        find(centre, TextView.class, "退出登录").performClick();
        assertNotNull(find(centre, TextView.class, "未登录"));
        assertFalse(AccountManager2.getInstance().isLogin());
    }
}
