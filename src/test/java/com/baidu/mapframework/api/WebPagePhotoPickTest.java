package com.baidu.mapframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.ListView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.page.TrackReadingWebPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A web page asks for a picture (the in-app browser's bdapi://uploadPic, a map web page's
 * pickPhoto): "from the album" opens the gallery, whose photo is shrunk, posted to the page's
 * upload address with the page's fields, and the server's answer handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WebPagePhotoPickTest {

    @Test
    public void theBrowsersUploadPicSendsAnAlbumPhoto() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapWebView web = open(c, WebShellPage.class.getName(), "/news/spring");
        String upload = DefaultUrlProvider.serverBase() + "/comp/upload";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://uploadPic?callback=onPhoto"
                + "&picture_key=shot&url=" + Uri.encode(upload) + "&extend_param=" + Uri.encode("{\"poi\":\"cafe-3\"}")));
        pickFromGallery(c, 1200, 900);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onPhoto(")));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring(js.indexOf("onPhoto(") + 8, js.lastIndexOf(");")));
        assertKept(answer.getJSONObject("params"), "shot.jpg");
    }

    @Test
    public void aMapWebPagesPickPhotoSendsAnAlbumPhoto() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapWebView web = open(c, TrackReadingWebPage.class.getName(), "/reading.html");
        String upload = DefaultUrlProvider.serverBase() + "/comp/upload";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://page/", "{\"invokeEvent\":\"pickPhoto\",\"callbackId\":\"cb7\","
                + "\"param\":{\"url\":\"" + upload + "\",\"picture_key\":\"walk\",\"extend_param\":{\"poi\":\"cafe-3\"}}}",
                "BMapWebSDK", new JsPromptResult(r -> { }));
        pickFromGallery(c, 640, 480);
        String prefix = "javascript:window.BMapWebSDK&&BMapWebSDK.callback(\"cb7\",0,";
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix)));
        String js = shadowOf(web).getLastLoadedUrl();
        assertKept(new JSONObject(js.substring(prefix.length(), js.length() - 1)), "walk.jpg");
    }

    @Test
    public void aMapWebPageHearsThatTheCameraWasRefused() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapWebView web = open(c, TrackReadingWebPage.class.getName(), "/reading.html");
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://page/", "{\"invokeEvent\":\"pickPhoto\",\"callbackId\":\"cb8\","
                + "\"param\":{\"url\":\"" + DefaultUrlProvider.serverBase() + "/comp/upload\",\"picture_key\":\"walk\"}}",
                "BMapWebSDK", new JsPromptResult(r -> { }));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ProgramStart.waitUntil(() -> "javascript:window.BMapWebSDK&&BMapWebSDK.callback(\"cb8\",1,null)"
                .equals(shadowOf(web).getLastLoadedUrl())));
    }

    private static MapWebView open(ActivityController<MapsActivity> c, String page, String path) {
        Bundle args = new Bundle();
        args.putString("webview_url", DefaultUrlProvider.serverBase() + path);
        TaskManagerFactory.getTaskManager().navigateTo(c.get(), page, args);
        ShadowLooper.idleMainLooper();
        assertEquals(page, ProgramStart.topPage());
        return find(c.get().getWindow().getDecorView(), MapWebView.class);
    }

    /** The choice dialog's "from the album"; the gallery answers with a photo it holds. */
    private static void pickFromGallery(ActivityController<MapsActivity> c, int width, int height) throws Exception {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        Intent chooser = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "IMG_2031.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The page gets the server's answer for its photo (from the album), which the server keeps. */
    private static void assertKept(JSONObject result, String name) throws Exception {
        assertEquals(0, result.getInt("camera"));
        JSONObject data = result.getJSONObject("post_result").getJSONObject("data");
        assertEquals(name, data.getString("name"));
        assertEquals("cafe-3", data.getJSONObject("fields").getString("poi"));
        assertTrue(result.getString("imgBase64").startsWith("data:image/jpg;base64,"));
        URLConnection kept = new URL(data.getString("url")).openConnection();
        assertEquals(data.getInt("size"), kept.getInputStream().readAllBytes().length);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
