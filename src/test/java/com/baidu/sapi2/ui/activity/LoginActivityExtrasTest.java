package com.baidu.sapi2.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The sign-in screen sent a "target" that is not a text: it signs in and names no component when it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LoginActivityExtrasTest {

    /** What the sign-in screen posts for the component that opened it. */
    public static class Heard {
        final List<String> names = new ArrayList<String>();

        public void onEvent(ComponentInfo info) {
            names.add(info.name);
        }
    }

    private final Heard heard = new Heard();

    @After
    public void signOut() {
        EventBus.getDefault().unregister(heard);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aTargetOfTheWrongTypeSignsInWithoutAComponentEvent() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        EventBus.getDefault().register(heard);
        Intent intent = new Intent(map.get(), LoginActivity.class).putExtra("target", 7).putExtra("src", 3);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        View page = login.get().getWindow().getDecorView();
        find(page, EditText.class, "手机号/用户名/邮箱").setText("carol");
        find(page, EditText.class, "密码").setText("secret");
        find(page, TextView.class, "登录").performClick();
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(AccountManager2.getInstance().isLogin());
        login.pause().stop().destroy();
        assertEquals(new ArrayList<String>(), heard.names);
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
