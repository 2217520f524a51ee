package com.baidu.bainuo.component.provider.secretaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in page asks for its secret account, the user leaves and comes back: the page still hears the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class GetSecretAccountTest {

    @Test
    public void theAnswerReachesThePageAfterTheUserLeavesAndComesBack() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class, null);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        call(web, "login", "a1");
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        View login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get().getWindow().getDecorView();
        find(login, EditText.class, "手机号/用户名/邮箱").setText("carol");
        find(login, EditText.class, "密码").setText("pw");
        find(login, TextView.class, "登录").performClick();
        ShadowLooper.idleMainLooper();

        call(web, "getSecretAccount", "s1");
        c.pause().stop().restart().start().resume();
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'s1'")));
    }

    private static void call(WebView web, String action, String key) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"account\",\"action\":\"" + action + "\"},\"key\":\"" + key + "\",\"args\":{}}",
                new JsPromptResult(r -> { }));
    }

    /** The first view of the type; with a text, the one showing it (or hinting it). */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText()))
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
