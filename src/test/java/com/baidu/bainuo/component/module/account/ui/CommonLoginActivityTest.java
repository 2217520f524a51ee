package com.baidu.bainuo.component.module.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.bainuo.component.module.account.session.AccountSession;
import com.baidu.bainuo.component.module.account.session.LoginCallback2;
import com.baidu.bainuo.component.module.account.session.SessionManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The container's own sign-in: its session's login opens CommonLoginActivity; a typed account signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CommonLoginActivityTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void theSessionsLoginSignsInTheTypedAccount() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        final String[] heard = new String[1];
        SessionManager.getInstance().login(new LoginCallback2() {
            @Override
            public void onLoginSuccess(AccountSession session) {
                heard[0] = session.getCachedAccountInfo().userName;
            }

            @Override
            public void onLoginFailed(AccountSession session) {
                heard[0] = "failed";
            }
        });
        assertEquals("bainuo", SapiAccountManager.getInstance().getSapiConfiguration().tpl);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonLoginActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CommonLoginActivity> login = Robolectric.buildActivity(CommonLoginActivity.class, intent).setup();
        View page = login.get().getWindow().getDecorView();
        find(page, EditText.class, "手机号/用户名/邮箱").setText("bob");
        find(page, TextView.class, "登录").performClick();
        assertFalse(login.get().isFinishing());

        find(page, EditText.class, "密码").setText("secret");
        find(page, TextView.class, "登录").performClick();
        assertTrue(login.get().isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("bob", heard[0]);
        assertTrue(SessionManager.getInstance().isLogin2());
        assertEquals("bob", SessionManager.getInstance().getAccountInfo(true).userName);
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
}
