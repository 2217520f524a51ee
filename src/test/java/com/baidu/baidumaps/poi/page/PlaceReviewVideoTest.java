package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.video.BMLRRecordVideoActivity;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A review with a recorded video: the video goes to the file centre, the review names it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceReviewVideoTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
        UploadState.reset();
        UploadState.selectedPaths.clear();
        UgcUtils.resetClickTime();
    }

    @Test
    public void aReviewWithARecordedVideoIsKeptWithTheVideo() throws Exception {
        keptWithTheVideo("hc005", "Night tour on video", true);
    }

    /** A video no frame can be read from has no preview picture: the review is kept with the video all the same. */
    @Test
    public void aVideoWithNoReadableFrameIsKeptToo() throws Exception {
        keptWithTheVideo("hc009", "Market stalls on video", false);
    }

    private static void keptWithTheVideo(String uid, String text, boolean frame) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity a = c.get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.ll_card) != null));
        a.findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.rl_poi_comment) != null));
        a.findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        ((TextView) a.findViewById(R.id.add_comment_et)).setText(text);
        PoiListPageTest.layout(a.getWindow().getDecorView());
        CommentRatingBarView stars = (CommentRatingBarView) a.findViewById(R.id.rating_bar);
        int[] at = new int[2];
        stars.getLocationOnScreen(at);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + stars.getWidth() * 0.7f, at[1] + 1, 0));

        // The empty first slot offers the video button; it opens the recorder.
        a.findViewById(R.id.uploadpic_upload_picture_layout_image_1).performClick();
        a.findViewById(R.id.qc_btn_takevideo).performClick();
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BMLRRecordVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        ActivityController<BMLRRecordVideoActivity> recorder = Robolectric.buildActivity(BMLRRecordVideoActivity.class, record.intent).setup();
        assertNotNull(recorder.get().findViewById(R.id.start));
        recorder.pause().stop().destroy();

        // The camera is a device: the file a recorder writes, and the result it hands back.
        File video = new File(SysOSAPIv2.getInstance().getOutputCache() + "/videoCache/temp.mp4");
        video.getParentFile().mkdirs();
        byte[] bytes = "a small recorded video".getBytes("UTF-8");
        Files.write(video.toPath(), bytes);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        if (frame) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        shadowOf(a).receiveResult(record.intent, BMLRRecordVideoActivity.STATUS_SUCCESS,
                new Intent().putExtra("path", video.getPath()).putExtra("time", 4).putExtra("size", 0));
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_topbar_right_map).performClick();

        // Not signed in: the sign-in page first.
        Intent signIn = shadowOf(a).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        PoiSearchPageTest.box(page).setText("erin");
        ((TextView) PlaceDetailTest.find(page, "密码")).setText("secret");
        PlaceDetailTest.find(page, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        // Not on Wi-Fi: the program asks first; "上传" sends the video, then the review naming it.
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("上传", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));

        // The place page the server gives lists the review with the video it kept.
        JSONObject review;
        try (InputStream in = new URL(System.getProperty("map.server") + "/client-p-h-p-u-i?qt=avocado&uid=" + uid).openStream()) {
            review = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        review = review.getJSONObject("content").getJSONArray("comments").getJSONObject(0);
        assertEquals(text, review.getString("content"));
        assertEquals(4, review.getInt("video_time"));
        try (InputStream in = new URL(review.getString("video_url")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
