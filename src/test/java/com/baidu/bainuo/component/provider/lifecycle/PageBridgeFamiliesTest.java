package com.baidu.bainuo.component.provider.lifecycle;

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
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A component page's bridge calls, sent as the page's prompt() sends them: http.get reaches the
 * server at the address the page names and its answer comes back to the page; ui shows a toast
 * and sets the title; map.openapi runs a place search. An answer still on its way while the user
 * leaves the page and comes back reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PageBridgeFamiliesTest {

    @Test
    public void httpUiAndMapCallsOfAPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        String base = System.getProperty("map.server");

        // http: the current city of two map bounds, two requests, two answers.
        call(web, "http", "get", "h1", "{\"url\":\"" + base + "/?qt=cen\",\"params\":{\"b\":\"12949000,4819000;12951000,4821000\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'h1'")));
        assertTrue(script(web), script(web).contains("\"name\":\"Harbor City\"") && script(web).contains("\"errno\":0"));

        call(web, "http", "get", "h2", "{\"url\":\"" + base + "/?qt=cen\",\"params\":{\"b\":\"13519000,3639000;13521000,3641000\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'h2'")));
        assertTrue(script(web), script(web).contains("\"name\":\"Lakeside\""));

        // A city the server doesn't know: the page hears a failure, not silence.
        call(web, "http", "get", "h3", "{\"url\":\"" + base + "/?qt=cen\",\"params\":{\"city_id\":\"99999\"}}");
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'h3'")));
        assertTrue(script(web), !script(web).contains("\"errno\":0"));

        // ui: a toast, then the title bar's text.
        assertEquals("{\"errno\":0,\"errmsg\":\"success\",\"data\":\"\"}",
                call(web, "ui", "showToast", "u1", "{\"text\":\"Tickets saved\"}"));
        assertEquals("Tickets saved", ShadowToast.getTextOfLatestToast());
        call(web, "ui", "setTitleText", "u2", "{\"title\":\"Cinemas near you\"}");
        assertTrue(find(c.get().getWindow().getDecorView(), "Cinemas near you"));

        // map: an open-API place search shows the places found.
        call(web, "map", "openapi", "m1", "{\"url\":\"baidumap://map/place/search?query=cafe&region=Harbor%20City&src=openapi\"}");
        assertTrue(ProgramStart.waitUntil(() -> find(c.get().getWindow().getDecorView(), "12 Quay Street, Harbor City")));
        List<HistoryRecord> pages = TaskManagerFactory.getTaskManager().getHistoryRecords();
        assertEquals(PoiListPage.class.getName(), pages.get(pages.size() - 1).pageName);
    }

    @Test
    public void anAnswerPendingWhileTheUserLeavesAndComesBackReachesThePage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        call(web, "http", "postNA", "p1", "{\"url\":\"" + System.getProperty("map.server")
                + "/?qt=cen\",\"params\":{\"b\":\"12949000,4819000;12951000,4821000\"}}");
        c.pause().stop().restart().start().resume();
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'p1'")));
        assertTrue(script(web), script(web).contains("\"name\":\"Harbor City\""));
    }

    /** The page's prompt("callNative", ...); returns what prompt() hands back at once. */
    private static String call(WebView web, String service, String action, String key, String args) {
        String[] answer = new String[1];
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action + "\"},\"key\":\"" + key
                        + "\",\"args\":" + args + "}",
                new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult()));
        return answer[0];
    }

    private static String script(WebView web) {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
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

    /** Whether a shown text view reads the text. */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
