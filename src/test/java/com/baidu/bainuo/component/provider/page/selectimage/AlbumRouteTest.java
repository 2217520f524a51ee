package com.baidu.bainuo.component.provider.page.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.bainuo.component.context.FragmentLoaderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.device.GalleryProvider;

/**
 * page.selectImages from a component page: bainuo://albums and bainuo://albumspre through the route table;
 * the photo chosen from the device's gallery goes back to the page, which uploads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class AlbumRouteTest {

    @Test
    public void selectImagesOpensTheAlbumAndAnswersThePage() throws Exception {
        // The device's gallery holds one photo.
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File photo = new File(camera, "IMG_0412.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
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

        // The gallery's photo is checked; done: the album's result reaches the page's callback.
        GridView grid = (GridView) album.findViewById(R.id.grid_photos);
        assertTrue(ProgramStart.waitUntil(() -> grid.getChildCount() == 1));
        find(grid.getChildAt(0), CheckBox.class).performClick();
        album.findViewById(R.id.grid_bar_done).performClick();
        shadowOf(c.get()).receiveResult(albums, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb1")));
        String picked = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject chosen = new JSONObject(picked.substring(picked.indexOf('{'), picked.lastIndexOf('}') + 1))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(photo.getPath(), chosen.getString("path"));
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(Files.readAllBytes(photo.toPath())))), chosen.getString("md5"));

        // page.uploadImages: the chosen photo goes to the upload address the page names; the
        // page gets the server's answer for it.
        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"uploadImages\"},\"key\":\"up1\",\"args\":{"
                + "\"url\":\"" + System.getProperty("map.server") + "/comp/upload\",\"params\":{\"poi\":\"cinema-7\"},"
                + "\"path\":[\"" + chosen.getString("path") + "\"]}}");
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"status\":3")));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("IMG_0412.jpg") && answer.contains("cinema-7") && answer.contains("\"size\":" + photo.length()));

        // Type 1: a photo taken with the camera goes to the page.
        prompt(web, "{\"cmd\":{\"service\":\"page\",\"action\":\"selectImages\"},\"key\":\"cam1\",\"args\":{\"type\":1}}");
        Intent capture = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its photo where it is told.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cam1")));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"path\":\"" + shot.getPath().replace("/", "\\/") + "\""));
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
