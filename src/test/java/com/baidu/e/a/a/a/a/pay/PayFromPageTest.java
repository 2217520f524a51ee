package com.baidu.e.a.a.a.a.pay;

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

/** page.startPay from a component page: the cashier leaves the order unpaid; a free order (type 1) is done at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PayFromPageTest {

    @Test
    public void anOrderStaysUnpaidAndAFreeOneIsDone() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"startPay\"},\"key\":\"pay1\","
                + "\"args\":{\"orderId\":\"M-4411\",\"orderType\":2,\"price\":\"35.00\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'pay1'")));
        assertTrue(script(web), script(web).contains("\"errno\":1") && script(web).contains("pay fail"));

        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"startPay\"},\"key\":\"pay2\","
                + "\"args\":{\"orderId\":\"M-4412\",\"orderType\":1}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'pay2'")));
        assertTrue(script(web), script(web).contains("\"errno\":0") && script(web).contains("M-4412"));
    }

    private static String script(WebView web) {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    private static void prompt(WebView web, String args) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative", args, new JsPromptResult(r -> { }));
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
