package com.baidu.baidumaps.route.footbike.card;

import static com.baidu.baidumaps.route.footbike.card.WalkRouteFavouriteTest.click;
import static com.baidu.baidumaps.route.footbike.card.WalkRouteFavouriteTest.find;
import static com.baidu.baidumaps.route.footbike.card.WalkRouteFavouriteTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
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

import java.util.concurrent.TimeUnit;

/**
 * A walk route starred; after a new start a second walk route handed in while the first shows is
 * not starred yet, is starred, and 收藏夹 lists both under their own names, each opening its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TwoWalkRouteFavouritesTest {
    private static final String FIRST = "baidumap://map/direction?origin=Harbor Station"
            + "&destination=Fresh Mart Supermarket&src=other&mode=";
    private static final String SECOND = "baidumap://map/direction?origin=West Hill Park"
            + "&destination=Old Pier Seafood&src=other&mode=";

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void twoStarredWalkRoutesKeepTheirOwnNames() throws Exception {
        starTwoRoutes("walking");
    }

    /** The user's path for the mode ("walking" or "riding"). */
    static void starTwoRoutes(String mode) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View first = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, FIRST + mode);
        assertTrue(ProgramStart.waitUntil(() -> first.findViewById(R.id.tv_collect) != null
                && shown(first, "Harbor Station")));
        // not signed in: the sign-in page first
        first.findViewById(R.id.btn_navresult_favorite).performClick();
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        ((EditText) find(page, EditText.class, 0)).setText("carol");
        ((EditText) find(page, EditText.class, 1)).setText("secret");
        click(page, "登录");
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        assertEquals("已收藏", tap(first));

        // later, the program started again: the first route, then the second handed in over it
        // (a favourite is keyed by the wall-clock second it was added: let one pass)
        Thread.sleep(1100);
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        View root = again.get().getWindow().getDecorView();
        ProgramStart.handTo(again, FIRST + mode);
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.tv_collect) != null
                && shown(root, "Harbor Station")));
        ProgramStart.handTo(again, SECOND + mode);
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "West Hill Park")));
        // the card reads the star half a second after it shows
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("收藏", ((TextView) root.findViewById(R.id.tv_collect)).getText().toString());
        assertEquals("已收藏", tap(root));

        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            again.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        again.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        click(root, "收藏夹");
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.fav_type_route).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) root.findViewById(R.id.listview_favorite);
        assertEquals(2, list.getAdapter().getCount());
        for (int row = 0; row < 2; row++) {
            ListView shownList = (ListView) root.findViewById(R.id.listview_favorite);
            View item = shownList.getAdapter().getView(row, null, shownList);
            String name = ((TextView) item.findViewById(R.id.fav_name)).getText().toString();
            String start = row == 0 ? "Harbor Station" : "West Hill Park";
            String end = row == 0 ? "Fresh Mart Supermarket" : "Old Pier Seafood";
            assertEquals(start + "-" + end, name);
            shownList.performItemClick(item, row, row);
            assertTrue(ProgramStart.waitUntil(() -> shown(root, start) && shown(root, end)));
            assertFalse(shown(root, row == 0 ? "West Hill Park" : "Harbor Station"));
            again.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    private static String tap(View root) {
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) root.findViewById(R.id.tv_collect)).getText().toString();
    }
}
