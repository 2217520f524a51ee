package com.baidu.bainuo.component.provider.log;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StatLogHandler;

/** A component page's utils.addLog events: batched, sent when the flush interval has passed, kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StatisticsUploadTest {

    @Test
    public void pageEventsReachTheStatServerInOneBatch() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        for (String seat : new String[] {"A3", "B7"}) {
            prompt(web, "{\"cmd\":{\"service\":\"utils\",\"action\":\"addLog\"},\"key\":\"k" + seat + "\","
                    + "\"args\":{\"actionID\":\"seat\",\"actionExt\":\"pick\",\"note\":{\"seat\":\"" + seat + "\"}}}");
        }
        // Nothing is sent before the reporter's 30 s flush interval.
        assertEquals(0, seats(StatLogHandler.records("/lbslogger/nuo/log")));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(ProgramStart.waitUntil(() -> seats(StatLogHandler.records("/lbslogger/nuo/log")) == 2));

        // The server answered errno 0, so the program dropped its cache file.
        File cache = new File(c.get().getFilesDir(), "compstatistics");
        assertTrue(ProgramStart.waitUntil(() -> cache.list() != null && cache.list().length == 0));
    }

    private static int seats(List<String> records) {
        int n = 0;
        for (String r : records) {
            n += r.contains("\"seat\":\"A3\"") || r.contains("\"seat\":\"B7\"") ? 1 : 0;
        }
        return n;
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
