package com.baidu.bainuo.component.provider.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A component page's page.registerReceiver: its broadcasts still reach it after the user comes back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RegisterReceiverActionTest {

    @Test
    public void thePageStillHearsItsBroadcastAfterComingBack() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"page\",\"action\":\"registerReceiver\"},\"key\":\"r1\",\"args\":{\"name\":\"movie.city\"}}",
                new JsPromptResult(r -> { }));

        // The user leaves the program and comes back to the page.
        c.pause().stop().start().resume();
        c.get().sendBroadcast(new Intent("movie.city"));
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("'r1')")));
    }

    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
