package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.util.PathConfig;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Writing a review from a place's detail: text, stars and a photo go to the server, the detail shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceReviewTest {
    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
        UploadState.reset();
        UploadState.selectedPaths.clear();
        UgcUtils.resetClickTime();
    }

    @Test
    public void aPostedReviewIsInThePlacesDetail() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc004&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));

        ((TextView) c.get().findViewById(R.id.add_comment_et)).setText("Sea view from every room");
        PoiListPageTest.layout(root);
        CommentRatingBarView stars = (CommentRatingBarView) c.get().findViewById(R.id.rating_bar);
        int[] at = new int[2];
        stars.getLocationOnScreen(at);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + stars.getWidth() * 0.5f, at[1] + 1, 0));
        assertEquals(3, stars.getRating());
        c.get().findViewById(R.id.tv_topbar_right_map).performClick();

        // Not signed in: the sign-in page first, then the review goes out.
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        PoiSearchPageTest.box(page).setText("bob");
        ((TextView) PlaceDetailTest.find(page, "密码")).setText("secret");
        PlaceDetailTest.find(page, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        assertTrue(ProgramStart.waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        // The detail's front end, opened again from the map, gets the place with the review.
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc004&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> detail(c.get().getSupportFragmentManager().getFragments()) != null));
        final String[] data = new String[1];
        detail(c.get().getSupportFragmentManager().getFragments()).dispatchMessage("ready", null, new CallbackContext("1", null) {
            @Override
            public void success(String message) {
                data[0] = message;
            }
        });
        assertTrue(ProgramStart.waitUntil(() -> data[0] != null));
        JSONObject place = new JSONObject(data[0]).getJSONObject("content");
        assertEquals("Seaview Inn", place.getString("name"));
        assertEquals("Sea view from every room", place.getJSONArray("comments").getJSONObject(0).getString("content"));
        assertEquals(3, place.getJSONArray("comments").getJSONObject(0).getInt("score"));
        assertEquals("3.0", place.getString("overall_rating"));
    }

    @Test
    public void aReviewWithACameraPhotoIsKeptWithThePhoto() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity a = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the storage card the upload needs
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc006&src=test");
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.ll_card) != null));
        a.findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.rl_poi_comment) != null));
        a.findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        ((TextView) a.findViewById(R.id.add_comment_et)).setText("Lobby with a view");
        PoiListPageTest.layout(a.getWindow().getDecorView());
        CommentRatingBarView stars = (CommentRatingBarView) a.findViewById(R.id.rating_bar);
        int[] at = new int[2];
        stars.getLocationOnScreen(at);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + stars.getWidth() * 0.9f, at[1] + 1, 0));

        // The empty photo slot opens the chooser; "take photo" opens the camera once the menu slid out.
        ShadowChoreographer.setPaused(true); // frames only when the test clock moves
        a.findViewById(R.id.uploadpic_upload_picture_layout_image_1).performClick();
        View menu = a.findViewById(R.id.qc_choose_group_animation);
        assertTrue(frames(() -> menu.getAnimation() != null && menu.getAnimation().hasEnded()));
        a.findViewById(R.id.qc_btn_takephoto).performClick();
        final ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        assertTrue(frames(() -> (camera[0] = capture(a)) != null));
        File photo = new File(((Uri) camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_topbar_right_map).performClick();

        // Not signed in: the sign-in page first (and again when the server refuses the sign-in the page kept), then
        // the photo goes out with the review.
        PlaceReviewPhotosTest.signInAsked(c, "dave");
        assertTrue(frames(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        // The place page the detail's front end is given lists the review with the photo the server kept
        // (the program itself can't reopen the detail before the signature check ends it).
        JSONObject review;
        try (InputStream in = new URL(System.getProperty("map.server") + "/client-p-h-p-u-i?qt=avocado&uid=hc006").openStream()) {
            review = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        review = review.getJSONObject("content").getJSONArray("comments").getJSONObject(0);
        assertEquals("Lobby with a view", review.getString("content"));
        assertEquals(5, review.getInt("score"));
        assertEquals(1, review.getJSONArray("pics").length());
        byte[] sent = Files.readAllBytes(new File(PathConfig.takePhotoCacheDir, photo.getName()).toPath());
        try (InputStream in = new URL(review.getJSONArray("pics").getString(0)).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    /** Runs the main thread, a frame (16 ms of test clock) now and then, until the condition holds. */
    private static boolean frames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (i % 5 == 0) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static ShadowActivity.IntentForResult capture(MapsActivity a) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    static PoiDetailPage detail(List<Fragment> fragments) {
        if (fragments == null) {
            return null;
        }
        for (Fragment f : fragments) {
            if (f instanceof PoiDetailPage) {
                return (PoiDetailPage) f;
            }
            PoiDetailPage inner = f == null || f.getHost() == null ? null : detail(f.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
