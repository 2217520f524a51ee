package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Liking a place from its detail's bottom bar: the server keeps the like, the bar shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceLikeTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aLikeIsKeptForThePlaceAndCanBeTakenBack() throws Exception {
        // in a new start: the sign-in and three places' round trips move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        open(c, "hc002");
        // Not signed in: the sign-in page first (taps count once the place's like status is in).
        Intent[] asked = new Intent[1];
        assertTrue(ProgramStart.waitUntil(() -> {
            c.get().findViewById(R.id.rl_poi_like).performClick();
            return (asked[0] = shadowOf(c.get()).getNextStartedActivity()) != null;
        }));
        Intent signIn = asked[0];
        assertEquals(SmsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        PoiSearchPageTest.box(page).setText("carol");
        ((TextView) PlaceDetailTest.find(page, "密码")).setText("secret");
        PlaceDetailTest.find(page, "登录").performClick();
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();

        c.get().findViewById(R.id.rl_poi_like).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已点赞", likeText(c));

        // Opened again, the place is liked by this user.
        open(c, "hc002");
        assertTrue(ProgramStart.waitUntil(() -> "已点赞".equals(likeText(c))));
        c.get().findViewById(R.id.rl_poi_like).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("点赞", likeText(c));

        // Another place's bar: 写评论 opens the review page.
        open(c, "hc001");
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** On two places' details the bar lies along the window's bottom, the window's width, once the card has opened. */
    @Test
    public void theBarLiesAlongTheBottom() throws Exception {
        for (String uid : new String[] {"hc002", "hc001"}) {
            // each place in a start of its own, inside the signature check's window
            ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
            open(c, uid);
            View bar = ((ViewGroup) ((BasePage) c.get().getPageStack().peek()).getView().findViewById(R.id.ll_bottom_bar)).getChildAt(0);
            View window = c.get().getWindow().getDecorView();
            int[] at = new int[2];
            for (int i = 0; i < 25 && at[1] + bar.getHeight() != window.getHeight(); i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                window.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                bar.getLocationInWindow(at);
            }
            assertEquals(window.getHeight(), at[1] + bar.getHeight());
            assertEquals(0, at[0]);
            assertEquals(window.getWidth(), bar.getWidth());
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        }
    }

    private static void open(ActivityController<MapsActivity> c, String uid) throws Exception {
        View shown = c.get().findViewById(R.id.ll_card);
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        // the new place's card, not the one shown before
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null && c.get().findViewById(R.id.ll_card) != shown));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_like) != null));
        // The bar shows; each entry holds its own icon and word.
        int[] entries = {R.id.rl_poi_comment, R.id.rl_poi_like, R.id.rl_poi_sign, R.id.rl_poi_correct, R.id.rl_add_place};
        String[] words = {"写评论", likeText(c), "签到", "纠错", "添加地点"};
        for (int i = 0; i < entries.length; i++) {
            ViewGroup entry = (ViewGroup) c.get().findViewById(entries[i]);
            assertTrue(words[i], entry.isShown() && entry.getChildAt(0) instanceof ImageView);
            assertTrue(words[i], PlaceDetailTest.find(entry, words[i]) != null);
        }
    }

    private static String likeText(ActivityController<MapsActivity> c) {
        return ((TextView) c.get().findViewById(R.id.tv_like)).getText().toString();
    }
}
