package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Writing a review from a place's detail: text and stars go to the server, the detail shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceReviewTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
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
