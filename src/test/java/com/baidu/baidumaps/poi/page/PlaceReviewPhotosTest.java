package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.device.GalleryProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Reviews with photos from a place's detail: each kept once, with all its photos, under the account signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceReviewPhotosTest {
    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
        UploadState.reset();
        UploadState.selectedPaths.clear();
        UgcUtils.resetClickTime();
    }

    /** 5★ and two photos → 发表, signing in as asked: the review is kept once with both photos, the mean counting it once. */
    @Test
    public void aReviewWithTwoPhotosIsKeptOnceWithBoth() throws Exception {
        keptOnceWithAllItsPhotos("hc005", "Noodles worth the queue", 2, "eve");
    }

    /** The same with three photos. */
    @Test
    public void aReviewWithThreePhotosIsKeptOnceWithAllThree() throws Exception {
        keptOnceWithAllItsPhotos("hc009", "Fresh fruit every morning", 3, "fay");
    }

    /**
     * revA reviews a place with a photo, 我的 → 退出登录, then revB another: each review is kept once, under the account
     * signed in when it went out (the page's kept sign-in, stale after the switch, is refused and asked for again).
     */
    @Test
    public void aPhotoReviewAfterSwitchingAccountsIsKeptUnderTheAccountSignedIn() throws Exception {
        String[] a = sent(start(), "hc008", "Helpful tellers", "revA");
        // The program left and started again (the signature check ends each run), then 我的 → 退出登录.
        NearbyAfterNewStartTest.leave();
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity m = c.get();
        assertTrue(ProgramStart.waitUntil(() -> m.findViewById(R.id.user_head_portrait) != null));
        m.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        PlaceDetailTest.find(m.getWindow().getDecorView(), "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!AccountManager2.getInstance().isLogin());
        UgcUtils.resetClickTime(); // the page refuses a second review within 3 s
        String[] b = sent(c, "hc010", "Trains on time", "revB");
        assertTrue(!a[0].equals(b[0]));
        for (String[] kept : new String[][] {{"hc008", "Helpful tellers", a[0], a[1]}, {"hc010", "Trains on time", b[0], b[1]}}) {
            JSONArray reviews = place(kept[0]).getJSONArray("comments");
            assertEquals(1, reviews.length());
            assertEquals(kept[1], reviews.getJSONObject(0).getString("content"));
            assertEquals(1, reviews.getJSONObject(0).getJSONArray("pics").length());
            assertEquals(kept[2], reviews.getJSONObject(0).getString("sysbduss"));
            assertEquals(kept[3], reviews.getJSONObject(0).getString("bduid"));
        }
    }

    /** A photo picked, then gone from the phone before the review goes out (发表, signed in): the page says it could not load it. */
    @Test
    public void aPickedPhotoGoneBeforeSendingIsToldOf() throws Exception {
        ActivityController<MapsActivity> c = start();
        write(c, "hc005", "Noodles worth the queue", 1);
        for (File photo : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()) {
            photo.delete();
        }
        signIn(c, "gus", SmsLoginActivity.class);
        String tip = c.get().getString(R.string.load_fail);
        assertTrue(answered(() -> ShadowToast.showedToast(tip)));
    }

    /** A review with one photo → 发表, signed in as asked (twice: the sign-in the page kept is refused): gives its sysbduss and bduid. */
    private static String[] sent(ActivityController<MapsActivity> c, String uid, String text, String user) throws Exception {
        ShadowToast.reset();
        write(c, uid, text, 1);
        signInAsked(c, user);
        assertTrue(answered(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
        return new String[] {AccountManager2.getInstance().getBduss(), AccountManager2.getInstance().getUid()};
    }

    private static void keptOnceWithAllItsPhotos(String uid, String text, int photos, String user) throws Exception {
        ActivityController<MapsActivity> c = start();
        write(c, uid, text, photos);
        signInAsked(c, user);
        assertTrue(answered(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        // The place page the detail's front end is given: one review, with all its photos, counted once
        JSONObject place = place(uid);
        JSONArray reviews = place.getJSONArray("comments");
        assertEquals(1, reviews.length());
        assertEquals(text, reviews.getJSONObject(0).getString("content"));
        assertEquals(5, reviews.getJSONObject(0).getInt("score"));
        assertEquals(photos, reviews.getJSONObject(0).getJSONArray("pics").length());
        assertEquals("5.0", place.getString("overall_rating"));
    }

    static ActivityController<MapsActivity> start() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the storage card the upload needs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's album: three photos in its camera folder
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        long time = System.currentTimeMillis() - 60000;
        for (int i = 1; i <= 3; i++) {
            File photo = new File(camera, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photo.setLastModified(time += 10000);
        }
        return c;
    }

    /** The place's detail → 写评论: the text, 5★, the photos picked from the album, 发表. */
    static void write(ActivityController<MapsActivity> c, String uid, String text, int photos) throws Exception {
        MapsActivity a = c.get();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(answered(() -> a.findViewById(R.id.ll_card) != null));
        a.findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> a.findViewById(R.id.rl_poi_comment) != null));
        a.findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        ((TextView) a.findViewById(R.id.add_comment_et)).setText(text);
        PoiListPageTest.layout(a.getWindow().getDecorView());
        CommentRatingBarView stars = (CommentRatingBarView) a.findViewById(R.id.rating_bar);
        int[] at = new int[2];
        stars.getLocationOnScreen(at);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + stars.getWidth() * 0.9f, at[1] + 1, 0));
        assertEquals(5, stars.getRating());

        // The empty photo slot opens the chooser; "from the album" opens the album once the menu slid out.
        ShadowChoreographer.setPaused(true); // frames only when the test clock moves
        a.findViewById(R.id.uploadpic_upload_picture_layout_image_1).performClick();
        View menu = a.findViewById(R.id.qc_choose_group_animation);
        assertTrue(frames(() -> menu.getAnimation() != null && menu.getAnimation().hasEnded()));
        a.findViewById(R.id.qc_btn_gallery).performClick();
        assertTrue(frames(() -> AlbumPickerPage.class.getName().equals(ProgramStart.topPage())));
        ListView folders = (ListView) a.findViewById(R.id.album_folder_listview);
        assertTrue(ProgramStart.waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0));
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        GridView grid = (GridView) a.findViewById(R.id.myGrid);
        assertTrue(frames(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= photos));
        for (int i = 0; i < photos; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.check).performClick();
        }
        assertEquals(String.valueOf(photos), ((TextView) a.findViewById(R.id.pic_select_num)).getText().toString());
        a.findViewById(R.id.pic_select_finish).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals(photos, UploadState.selectedPaths.size());
        a.findViewById(R.id.tv_topbar_right_map).performClick();
    }

    /**
     * The sign-in page the review asked for: the account signs in. The review goes out with the sign-in the page kept
     * (none yet, or the account signed in before), which the server refuses: the page asks for the sign-in again, the
     * account signs in, and 发表 once more.
     */
    static void signInAsked(ActivityController<MapsActivity> c, String user) throws Exception {
        signIn(c, user, SmsLoginActivity.class);
        // each photo's refusal is in (the upload dialog's title) before the sign-in they ask for
        assertTrue(answered(() -> "上传失败".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText())));
        signIn(c, user, LoginActivity.class);
        c.get().findViewById(R.id.tv_topbar_right_map).performClick();
    }

    /** The sign-in page asked for: the account signs in, back on the program. */
    private static void signIn(ActivityController<MapsActivity> c, String user, Class<?> page) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(answered(() -> (started[0] = shadowOf(c.get()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && page.getName().equals(started[0].getComponent().getClassName())));
        Intent signIn = started[0];
        c.pause().stop();
        ActivityController<? extends android.app.Activity> login = Robolectric.buildActivity(
                page.asSubclass(android.app.Activity.class), signIn).setup();
        View form = login.get().getWindow().getDecorView();
        PoiSearchPageTest.box(form).setText(user);
        ((TextView) PlaceDetailTest.find(form, "密码")).setText("secret");
        PlaceDetailTest.find(form, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
    }

    /** The place page the detail's front end is given (the program can't reopen the detail before the signature check ends it). */
    static JSONObject place(String uid) throws Exception {
        try (InputStream in = new URL(System.getProperty("map.server") + "/client-p-h-p-u-i?qt=avocado&uid=" + uid).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("content");
        }
    }

    /** Runs the main thread until the server's answer is shown, the clock moving 1 ms each 10 ms waited (15 s at most). */
    static boolean answered(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    /** Runs the main thread, the clock moving 4 ms a step (a frame as it passes), until the condition holds. */
    static boolean frames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(4, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        return false;
    }

}
