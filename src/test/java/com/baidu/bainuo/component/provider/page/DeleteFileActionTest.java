package com.baidu.bainuo.component.provider.page;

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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A component page's page.deleteImage call: it deletes the page's screenshot, and no file outside the screenshots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class DeleteFileActionTest {

    @Test
    public void thePageDeletesItsScreenshotButNoOtherFile() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        File shot = new File(call(web, "getScreenshots", new JSONObject()).getJSONObject("data").getString("imgPath"));
        assertTrue(shot.exists());
        assertEquals(0, call(web, "deleteImage", new JSONObject().put("imgPath", shot.getPath())).getInt("errno"));
        assertFalse(shot.exists());

        // A file of the program's own, outside the screenshots, stays.
        File notes = new File(c.get().getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "home".getBytes("UTF-8"));
        assertTrue(call(web, "deleteImage", new JSONObject().put("imgPath", notes.getPath())).getInt("errno") != 0);
        assertTrue(notes.exists());
    }

    private static JSONObject call(WebView web, String action, JSONObject args) throws Exception {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"page\",\"action\":\"" + action + "\"},\"key\":\"d1\",\"args\":" + args + "}",
                new JsPromptResult(r -> { }));
        String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(script, script.startsWith("javascript:BNJS.callBackJs(") && script.endsWith(", 'd1')"));
        return new JSONObject(script.substring("javascript:BNJS.callBackJs(".length(), script.lastIndexOf(", 'd1')")));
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
