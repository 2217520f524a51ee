package com.baidu.bainuo.component.provider.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.view.Display;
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
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/** A component page's page.getScreenshots call: the window is saved as a JPEG and the page hears its path and md5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ScreenshotActionTest {

    @Test
    public void thePageGetsTheScreenshotsFileAndItsMd5() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"page\",\"action\":\"getScreenshots\"},\"key\":\"s1\",\"args\":{}}",
                new JsPromptResult(r -> { }));
        String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(script, script.startsWith("javascript:BNJS.callBackJs(") && script.endsWith(", 's1')"));
        JSONObject answer = new JSONObject(script.substring("javascript:BNJS.callBackJs(".length(), script.lastIndexOf(", 's1')")));
        assertEquals(0, answer.getInt("errno"));

        File shot = new File(answer.getJSONObject("data").getString("imgPath"));
        assertEquals("screenshot", shot.getParentFile().getName());
        byte[] bytes = Files.readAllBytes(shot.toPath());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertTrue(answer.toString(), md5.equalsIgnoreCase(answer.getJSONObject("data").getString("md5")));

        // The picture is the window below its status bar, as wide as the display.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getPath(), size);
        Display display = c.get().getWindowManager().getDefaultDisplay();
        android.graphics.Rect frame = new android.graphics.Rect();
        c.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        assertEquals(display.getWidth(), size.outWidth);
        assertEquals(display.getHeight() - frame.top, size.outHeight);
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
