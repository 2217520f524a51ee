package com.baidu.bainuo.component.provider.page.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.bainuo.component.context.FragmentLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** page.selectImages from a component page: bainuo://albums and bainuo://albumspre through the route table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class AlbumRouteTest {

    @Test
    public void selectImagesOpensTheAlbumAndAnswersThePage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));

        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"selectImages\"},\"key\":\"cb1\",\"args\":{\"count\":3}}");
        Intent albums = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("albums", albums.getData().getHost());
        assertEquals(FragmentLoaderActivity.class.getName(),
                c.get().getPackageManager().resolveActivity(albums, 0).activityInfo.name);
        FragmentLoaderActivity album = Robolectric.buildActivity(FragmentLoaderActivity.class, albums).setup().get();
        assertFalse(album.isFinishing());
        assertNotNull(album.findViewById(R.id.grid_photos));

        // Preview: the "albumspre" route, the pager inside the same loader activity.
        album.findViewById(R.id.grid_bar_preview).performClick();
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(SelectImageFragment.class.getName(), preview.getStringExtra("_fragment"));
        FragmentLoaderActivity pager = Robolectric.buildActivity(FragmentLoaderActivity.class, preview).setup().get();
        assertNotNull(pager.findViewById(R.id.pager));

        // Done: the album's result reaches the page's callback (no photos on this device).
        album.findViewById(R.id.grid_bar_done).performClick();
        shadowOf(c.get()).receiveResult(albums, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb1")));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"list\":[]"));

        // page.uploadImages: a photo on the phone goes to the upload address the page names; the
        // page gets the server's answer for it.
        File photo = new File(c.get().getCacheDir(), "IMG_0412.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9});
        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"uploadImages\"},\"key\":\"up1\",\"args\":{"
                + "\"url\":\"" + System.getProperty("map.server") + "/comp/upload\",\"params\":{\"poi\":\"cinema-7\"},"
                + "\"path\":[\"" + photo.getPath() + "\"]}}");
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"status\":3")));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("IMG_0412.jpg") && answer.contains("cinema-7") && answer.contains("\"size\":9"));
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
