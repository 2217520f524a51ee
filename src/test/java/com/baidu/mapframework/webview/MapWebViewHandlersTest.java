package com.baidu.mapframework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.page.TrackReadingWebPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A map web page's SDK message reaches the handler its page registered for the event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MapWebViewHandlersTest {

    @Test
    public void aToastMessageOfTheReadingPageIsShown() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", System.getProperty("map.server") + "/reading.html");
        TaskManagerFactory.getTaskManager().navigateTo(c.get(), TrackReadingWebPage.class.getName(), bundle);
        ShadowLooper.idleMainLooper();
        assertEquals(TrackReadingWebPage.class.getName(), ProgramStart.topPage());

        MapWebView web = find(c.get().getWindow().getDecorView());
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://page/",
                "{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"saved 3 places\"}}", "BMapWebSDK",
                new JsPromptResult(r -> { })));
        ShadowLooper.idleMainLooper();
        assertEquals("saved 3 places", ShadowToast.getTextOfLatestToast());
    }

    private static MapWebView find(View v) {
        if (v instanceof MapWebView) {
            return (MapWebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapWebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
