package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail card's stars: none before a review, the mean of the reviews kept after them, on the
 * card and the expanded card of the place found by its link and by search; a place found by search
 * is reviewed from its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceRatingTest {
    @Test
    public void theCardShowsTheMeanStarsOfThePlacesReviews() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        RatingBar stars = openCard(c, "hc005");
        assertEquals(View.GONE, stars.getVisibility());
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        assertEquals(View.GONE, c.get().findViewById(R.id.rb_poidetail_rate).getVisibility());
        review(c, 0.7f, 4, true);
        // The second review from the place found by the search box (its one hit opens the detail).
        openBySearch(c, "noodle").performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        review(c, 0.3f, 2, false);

        // Found by its link and by search, the card and the expanded card show the same stars.
        RatingBar after = openCard(c, "hc005");
        assertEquals(View.VISIBLE, after.getVisibility());
        assertEquals(3.0f, after.getRating(), 0.01f);
        assertExpandedStars(c);
        RatingBar found = (RatingBar) openBySearch(c, "noodle").findViewById(R.id.l2c1);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(3.0f, found.getRating(), 0.01f);
        assertExpandedStars(c);
    }

    @Test
    public void aRowOfTheListOpensACardWithThePlacesStars() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        UgcUtils.resetClickTime(); // the other test's review in this JVM is no earlier submit of this run
        openCard(c, "hc004");
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        review(c, 0.7f, 4, !AccountManager2.getInstance().isLogin()); // signed in by the other test when it ran first
        Thread.sleep(3000); // the review page refuses a second review within 3 s
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        review(c, 0.3f, 2, false);
        // A row of the hotel list opens the place's card half-way up, with the row's stars:
        // 3.0 for the reviewed inn, none for the other.
        assertEquals(View.GONE, openRow(c, "Harbor Grand Hotel").getVisibility());
        RatingBar row = openRow(c, "Seaview Inn");
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(3.0f, row.getRating(), 0.01f);
        assertEquals("3.0分", ((TextView) c.get().findViewById(R.id.tv_second_card_ratestr)).getText().toString());
    }

    /** Taps the named row of the hotel list; gives the stars of the card it opens. */
    private static RatingBar openRow(ActivityController<MapsActivity> c, String name) throws Exception {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = PoiSearchPageTest.box(c.get().getWindow().getDecorView());
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).contains(name)));
        int position = list.getHeaderViewsCount() + PoiListPageTest.names(list).indexOf(name);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && PlaceDetailTest.find(c.get().getWindow().getDecorView(), name) != null));
        return (RatingBar) c.get().findViewById(R.id.rb_poidetail_rate);
    }

    /** Searches the word from the map page's search box; gives the card of the detail its one hit opens. */
    private static View openBySearch(ActivityController<MapsActivity> c, String word) throws Exception {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = PoiSearchPageTest.box(c.get().getWindow().getDecorView());
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && c.get().findViewById(R.id.ll_card) != null));
        return c.get().findViewById(R.id.ll_card);
    }

    /** Expands the shown card: its stars show 3.0. */
    private static void assertExpandedStars(ActivityController<MapsActivity> c) throws Exception {
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        RatingBar stars = (RatingBar) c.get().findViewById(R.id.rb_poidetail_rate);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3.0f, stars.getRating(), 0.01f);
        assertEquals("3.0分", ((TextView) c.get().findViewById(R.id.tv_second_card_ratestr)).getText().toString());
    }

    /** Opens the place's detail from the map page and gives the stars of its card. */
    private static RatingBar openCard(ActivityController<MapsActivity> c, String uid) throws Exception {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        return (RatingBar) c.get().findViewById(R.id.ll_card).findViewById(R.id.l2c1);
    }

    /** Writes a review with the stars tapped at this part of the bar; signed out, the sign-in page comes first. */
    private static void review(ActivityController<MapsActivity> c, float at, int expected, boolean signIn) throws Exception {
        ShadowToast.reset();
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        ((TextView) c.get().findViewById(R.id.add_comment_et)).setText("Noodles " + expected);
        PoiListPageTest.layout(c.get().getWindow().getDecorView());
        CommentRatingBarView bar = (CommentRatingBarView) c.get().findViewById(R.id.rating_bar);
        int[] xy = new int[2];
        bar.getLocationOnScreen(xy);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0] + bar.getWidth() * at, xy[1] + 1, 0));
        assertEquals(expected, bar.getRating());
        c.get().findViewById(R.id.tv_topbar_right_map).performClick();
        if (signIn) {
            Intent intent = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SmsLoginActivity.class.getName(), intent.getComponent().getClassName());
            c.pause().stop();
            ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup();
            View page = login.get().getWindow().getDecorView();
            PoiSearchPageTest.box(page).setText("carol");
            ((TextView) PlaceDetailTest.find(page, "密码")).setText("secret");
            PlaceDetailTest.find(page, "登录").performClick();
            login.pause();
            c.restart().start().resume();
            login.stop().destroy();
        }
        assertTrue(ProgramStart.waitUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
