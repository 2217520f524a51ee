package com.baidu.mapframework.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.webkit.ConsoleMessage;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.PoiListPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A legacy component web page's commands, sent as the page sends them: a queue in a bdscheme://
 * URL, or written to the console once the page is told to; each command named by "func" is run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ComWebViewCommandsTest {

    @Test
    public void commandsOfALegacyComponentPageRun() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ComWebView web = new ComWebView(c.get());
        final List<Message> heard = new ArrayList<Message>();
        web.registerListener(new ComWebViewListener() {
            @Override
            public void onComWebViewMessage(Message msg) {
                heard.add(Message.obtain(msg));
            }
        });
        web.launch("map.android.baidu.rating", "file:///android_asset/rating.html", "{\"uid\":\"u1\"}", false);

        // A queue of three: a toast, parameters for the host page and a command nobody knows.
        String queue = "{\"func\":\"toast\",\"param\":{\"text\":\"Rating saved\"}}_MESSAGE_SEPERATOR_"
                + "{\"func\":\"sendParam\",\"param\":{\"stars\":4}}_MESSAGE_SEPERATOR_{\"func\":\"noSuchCommand\"}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdscheme://_MESSAGE_QUEUE_" + URLEncoder.encode(queue, "UTF-8")));
        assertTrue(ProgramStart.waitUntil(() -> "Rating saved".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, heard.size());
        assertEquals(ComWebView.MSG_COMWEBVIEW_WEB_PAGE_READY, heard.get(0).what);
        assertEquals(4, ((JSONObject) heard.get(0).obj).getInt("stars"));

        // The page signals; it is asked for its messages, which it then writes to the console.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdscheme://_MESSAGE_SEMAPHORE_");
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("getMessage(\"consoleLog\")"));
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "{\"func\":\"rating\",\"param\":{\"param\":{\"base_params\":{\"rating\":3}}}}", "", 1,
                ConsoleMessage.MessageLevel.LOG));
        assertTrue(ProgramStart.waitUntil(() -> heard.size() == 2));
        assertEquals(ComWebView.TRANS_PARA, heard.get(1).what);
        assertEquals(3, heard.get(1).arg1);

        // A map link in the page is run as the open API: the place search shows its list.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "baidumap://map/place/search?query=cafe&region=Harbor%20City&src=openapi");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void aPageFromAFileReadsNoOtherFileNorOrigin() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ComWebView web = new ComWebView(c.get());
        web.launch("map.android.baidu.rating", "file:///android_asset/rating.html", "{\"uid\":\"u1\"}", false);
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
