package com.baidu.components.uploadpic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.util.PoiPictureHelper;
import com.baidu.baidumaps.ugc.uploadresult.UploadResultPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A place's photo upload: a photo from the camera, a comment and stars go to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PhotoUploadTest {
    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aPhotoWithCommentAndStarsIsUploaded() throws Exception {
        MapsActivity a = photoCommentedAndSentFor("hc004");
        assertTrue(frames(() -> UploadResultPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(frames(() -> ((TextView) a.findViewById(R.id.name3)).getText().length() > 0));
        assertEquals("Photo uploaded", ((TextView) a.findViewById(R.id.success_view)).getText().toString());
        // The gifts are the places nearest the user; the nearest is also the pushed shop.
        assertEquals(((TextView) a.findViewById(R.id.name1)).getText(), ((TextView) a.findViewById(R.id.cater_master)).getText());
        assertTrue(!((TextView) a.findViewById(R.id.name1)).getText().equals(((TextView) a.findViewById(R.id.name2)).getText()));

        // The place's page (what its detail reads) lists the review with its photo.
        JSONObject review = reviews("hc004").getJSONObject(0);
        assertEquals("Bright lobby", review.getString("content"));
        assertEquals(4, review.getInt("score"));
        assertEquals(1, review.getInt("pic_count"));
    }

    @Test
    public void aPhotoOfAnUnknownPlaceIsRefused() throws Exception {
        MapsActivity a = photoCommentedAndSentFor("xx404");
        assertTrue(frames(() -> "上传图片失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(UploadPicFragment.class.getName(), ProgramStart.topPage());
    }

    /**
     * After an upload cancelled (Back → 确定), the place's next upload starts with no photo and sends only its own: the
     * place gets one review with one photo. (After a sent or a refused upload and a new start, the other tests' uploads
     * start with no photo too: takePhoto checks the grid.)
     */
    @Test
    public void aCancelledUploadLeavesNoPhotoForTheNext() throws Exception {
        ActivityController<MapsActivity> c = atHarborTower();
        takePhoto(c.get(), "hc003");
        c.get().onBackPressed();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(frames(() -> !UploadPicFragment.class.getName().equals(ProgramStart.topPage())));
        commentedAndSent(c, "hc003", "Quiet rooms", "carol");
        assertTrue(frames(() -> UploadResultPage.class.getName().equals(ProgramStart.topPage())));
        JSONArray reviews = reviews("hc003");
        assertEquals(1, reviews.length());
        assertEquals("Quiet rooms", reviews.getJSONObject(0).getString("content"));
        assertEquals(1, reviews.getJSONObject(0).getInt("pic_count"));
    }

    /**
     * Uploaded as one account, then 我的 → 退出登录, another place's upload signed in as another account: it goes
     * out once, as that account.
     */
    @Test
    public void anUploadAfterSwitchingAccountsGoesOutAsTheNewAccount() throws Exception {
        ActivityController<MapsActivity> c = atHarborTower();
        MapsActivity a = commentedAndSent(c, "hc002", "First visit", "carol");
        assertTrue(frames(() -> UploadResultPage.class.getName().equals(ProgramStart.topPage())));
        a.onBackPressed();
        assertTrue(frames(() -> a.findViewById(R.id.user_head_portrait) != null && a.findViewById(R.id.user_head_portrait).isShown()));
        a.findViewById(R.id.user_head_portrait).performClick();
        assertTrue(frames(() -> UserCenterPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(text(a.getWindow().getDecorView(), "退出登录").performClick());
        assertTrue(frames(() -> text(a.getWindow().getDecorView(), "登录 / 注册") != null));
        a.onBackPressed();

        commentedAndSent(c, "hc005", "Second visit", "dave");
        assertTrue(frames(() -> UploadResultPage.class.getName().equals(ProgramStart.topPage())));
        JSONArray reviews = reviews("hc005");
        assertEquals(1, reviews.length());
        assertEquals("Second visit", reviews.getJSONObject(0).getString("content"));
        assertEquals(AccountManager2.getInstance().getBduss(), reviews.getJSONObject(0).getString("sysbduss"));
        assertEquals(AccountManager2.getInstance().getUid(), reviews.getJSONObject(0).getString("bduid"));
    }

    /** The place's reviews as its page (what its detail reads) lists them. */
    private static JSONArray reviews(String uid) throws Exception {
        URLConnection detail = new URL(System.getProperty("map.server") + "/client-p-h-p-u-i?qt=avocado&uid=" + uid).openConnection();
        try (Scanner in = new Scanner(detail.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("content").getJSONArray("comments");
        }
    }

    /** From the place's photo button: a camera photo, a comment and 4 stars, sent after signing in. */
    private static MapsActivity photoCommentedAndSentFor(String uid) throws Exception {
        return commentedAndSent(atHarborTower(), uid, "Bright lobby", "carol");
    }

    /** The program started, the user at Harbor Tower. */
    private static ActivityController<MapsActivity> atHarborTower() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity a = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The user stands at Harbor Tower (map point 12949539, 4816429).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4816429, 12949539));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the storage card the upload needs
        // Frames only when the test clock moves (the signature check ends the program ~1.2 s after a foreground).
        ShadowChoreographer.setPaused(true);
        return c;
    }

    /** From the place's photo button: a camera photo, the comment and 4 stars, sent after signing in as the account. */
    private static MapsActivity commentedAndSent(ActivityController<MapsActivity> c, String uid, String text, String account) throws Exception {
        MapsActivity a = c.get();
        takePhoto(a, uid);
        comment(a, text, 4);

        // Upload: not signed in, the sign-in page first, then the upload goes out.
        a.findViewById(R.id.tv_topbar_right_map).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivity();
        while (signIn != null && (signIn.getComponent() == null || !LoginActivity.class.getName().equals(signIn.getComponent().getClassName()))) {
            signIn = shadowOf(a).getNextStartedActivity();
        }
        assertTrue(signIn != null);
        c.pause().stop();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        ((TextView) text(page, "手机号/用户名/邮箱")).setText(account);
        ((TextView) text(page, "密码")).setText("secret");
        text(page, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        return a;
    }

    /** The place's photo button (of its detail card), 拍照, and the camera's photo back on the upload page. */
    private static void takePhoto(MapsActivity a, String uid) throws Exception {
        PoiPictureHelper.startPicUpload(uid, "test", 1);
        assertTrue(frames(() -> UploadPicFragment.class.getName().equals(ProgramStart.topPage())));
        View page = ((BasePage) a.getPageStack().peek()).getView(); // not an earlier upload page's views
        assertTrue(frames(() -> page.findViewById(R.id.btn_takephoto) != null));
        page.findViewById(R.id.btn_takephoto).performClick();
        final ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        assertTrue(frames(() -> (camera[0] = capture(a)) != null));
        Uri out = camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(out.getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The grid holds the one photo just taken: its slot, then the add button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_container_2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.image_container_3).getVisibility());
    }

    /** The comment page: text and stars come back to the upload page. */
    private static void comment(MapsActivity a, String text, int stars) throws Exception {
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.uploadpic_sendcomment_edittext).performClick();
        assertTrue(frames(() -> SendCommentFragment.class.getName().equals(ProgramStart.topPage())));
        ((EditText) find(root, R.id.uploadpic_sendcomment_edittext, EditText.class)).setText(text);
        ((RatingBar) find(root, R.id.room_ratingbar, RatingBar.class)).setRating(stars);
        a.findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue(frames(() -> UploadPicFragment.class.getName().equals(ProgramStart.topPage())));
        assertEquals(text, ((TextView) a.findViewById(R.id.uploadpic_sendcomment_edittext)).getText().toString());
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

    /** Runs the main thread, a frame (16 ms of test clock) now and then, until the condition holds. */
    static boolean frames(BooleanSupplier condition) throws InterruptedException {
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

    static View find(View v, int id, Class<?> type) {
        if (v.getId() == id && type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View text(View v, String textOrHint) {
        if (v instanceof TextView && (textOrHint.equals(String.valueOf(((TextView) v).getText()))
                || textOrHint.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), textOrHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
