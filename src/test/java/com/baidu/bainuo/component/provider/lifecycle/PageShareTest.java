package com.baidu.bainuo.component.provider.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A component page's ui.share, sent as the page's prompt() sends it: the share sheet opens with
 * the page's title and link, and the page hears success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PageShareTest {

    @Test
    public void shareOfAPageOpensTheShareSheet() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        call(web, "ui", "share", "s1", "{\"title\":\"Harbor Cinema\",\"content\":\"Tonight 8pm\",\"url\":\"http://127.0.0.1/m/1\"}");
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'s1'")));
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"errno\":0"));

        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(SocialShareSelectActivity.class.getName(),
                c.get().getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        assertEquals("Harbor Cinema", sent.getStringExtra("intent_share_title"));
        assertEquals("http://127.0.0.1/m/1", sent.getStringExtra("intent_share_url"));
        SocialShareSelectActivity sheet = Robolectric.buildActivity(SocialShareSelectActivity.class, sent).setup().get();
        assertTrue(!sheet.isFinishing());
    }

    private static void call(WebView web, String service, String action, String key, String args) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action + "\"},\"key\":\"" + key
                        + "\",\"args\":" + args + "}", new JsPromptResult(r -> { }));
    }

    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
