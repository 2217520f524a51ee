package com.baidu.bainuo.component.module.moviepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** A component page pays for a movie order: the call reaches the movie-pay service; the cashier leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MoviePayTest {

    @Test
    public void aMovieOrderFromAPageStaysUnpaid() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&title=Films&src=other");
        assertEquals("com.baidu.e.a.a.a.a.page.HybridPage", ProgramStart.topPage());
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);

        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"startMoviePay\"},"
                + "\"key\":\"pay7\",\"args\":{\"orderId\":\"A-2041\",\"orderType\":2,\"total\":\"39.00\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("pay7")));
        assertTrue(script(web), script(web).contains("pay fail"));
        assertFalse(script(web), script(web).contains("A-2041"));
    }

    private static String script(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript() + " " + shadowOf(web).getLastLoadedUrl();
    }

    private static void prompt(WebView web, String args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative", args, result);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
