package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A review without a photo is kept under the account that wrote it, one account and then another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceReviewAccountTest {
    @Test
    public void reviewsWithoutPhotosAreKeptEachUnderItsOwnAccount() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        String[] a = review(c, "hc004", "Quiet rooms", "revA");

        // 我的 → 退出登录, then revB reviews another place.
        toMap(c);
        c.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        PlaceDetailTest.find(c.get().getWindow().getDecorView(), "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!AccountManager2.getInstance().isLogin());
        UgcUtils.resetClickTime(); // the page refuses a second review within 3 s
        String[] b = review(c, "hc006", "Fresh fish", "revB");
        assertTrue(!a[0].equals(b[0]));

        assertKept(c, "hc004", "Quiet rooms", a);
        assertKept(c, "hc006", "Fresh fish", b);
    }

    /** The place's detail → 写评论 → text and 4★ → 发表, signing in as the account on the way; gives its sysbduss and bduid. */
    private static String[] review(ActivityController<MapsActivity> c, String uid, String text, String account) throws Exception {
        openDetail(c, uid);
        ShadowToast.reset();
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        ((TextView) c.get().findViewById(R.id.add_comment_et)).setText(text);
        PoiListPageTest.layout(c.get().getWindow().getDecorView());
        CommentRatingBarView bar = (CommentRatingBarView) c.get().findViewById(R.id.rating_bar);
        int[] xy = new int[2];
        bar.getLocationOnScreen(xy);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0] + bar.getWidth() * 0.7f, xy[1] + 1, 0));
        assertEquals(4, bar.getRating());
        c.get().findViewById(R.id.tv_topbar_right_map).performClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), intent.getComponent().getClassName());
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup();
        View page = login.get().getWindow().getDecorView();
        PoiSearchPageTest.box(page).setText(account);
        ((TextView) PlaceDetailTest.find(page, "密码")).setText("secret");
        PlaceDetailTest.find(page, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        assertTrue(ProgramStart.waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
        return new String[] {AccountManager2.getInstance().getBduss(), AccountManager2.getInstance().getUid()};
    }

    /** The place's detail, opened again, is given its review with the account's sysbduss and bduid. */
    private static void assertKept(ActivityController<MapsActivity> c, String uid, String text, String[] account) throws Exception {
        openDetail(c, uid);
        final String[] data = new String[1];
        PlaceReviewTest.detail(c.get().getSupportFragmentManager().getFragments()).dispatchMessage("ready", null,
                new CallbackContext("1", null) {
                    @Override
                    public void success(String message) {
                        data[0] = message;
                    }
                });
        assertTrue(ProgramStart.waitUntil(() -> data[0] != null));
        JSONObject review = new JSONObject(data[0]).getJSONObject("content").getJSONArray("comments").getJSONObject(0);
        assertEquals(text, review.getString("content"));
        assertEquals(4, review.getInt("score"));
        assertEquals(account[0], review.getString("sysbduss"));
        assertEquals(account[1], review.getString("bduid"));
    }

    private static void openDetail(ActivityController<MapsActivity> c, String uid) throws Exception {
        toMap(c);
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null
                && PlaceReviewTest.detail(c.get().getSupportFragmentManager().getFragments()) != null));
    }

    private static void toMap(ActivityController<MapsActivity> c) {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }
}
