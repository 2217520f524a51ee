package com.baidu.bainuo.component.provider.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A component page adds two buttons (or a bubble) to its title bar; they show, and a tap calls the page back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ActionButtonTest {

    @Test
    public void titleBarButtonsShowAndCallThePageBack() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        View root = c.get().getWindow().getDecorView();
        WebView web = (WebView) find(root, WebView.class, null);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        call(web, "b1", "{\"text\":\"Share\",\"tag\":\"share\"}");
        call(web, "b2", "{\"text\":\"Cinemas\",\"tag\":\"cinemas\"}");
        View share = find(root, TextView.class, "Share");
        View cinemas = find(root, TextView.class, "Cinemas");
        assertTrue(share != null && share.isShown() && cinemas != null && cinemas.isShown());

        cinemas.performClick();
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("'b2')")));
        share.performClick();
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("'b1')")));
        assertEquals("javascript:BNJS.callBackJs({\"errno\":0,\"errmsg\":\"success\",\"data\":\"\"}, 'b1')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void bubbleIconWithoutAnIconShowsItsCountAndCallsThePageBack() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        View root = c.get().getWindow().getDecorView();
        WebView web = (WebView) find(root, WebView.class, null);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"ui\",\"action\":\"addBubbleIcon\"},\"key\":\"c1\",\"args\":{\"tag\":\"cart\",\"count\":7}}",
                new JsPromptResult(r -> { }));
        assertTrue(ProgramStart.waitUntil(() -> find(root, TextView.class, "7") != null));
        View count = find(root, TextView.class, "7");
        assertTrue(count.isShown());
        ((View) count.getParent()).performClick();
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("'c1')")));
    }

    /** The page's prompt("callNative", ...) for ui.addActionButton. */
    private static void call(WebView web, String key, String args) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"ui\",\"action\":\"addActionButton\"},\"key\":\"" + key + "\",\"args\":" + args + "}",
                new JsPromptResult(r -> { }));
    }

    /** The first view of the type (reading the text, when one is given). */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
