package com.baidu.baidumaps.route.footbike.card;

import static com.baidu.baidumaps.route.footbike.card.KeptRouteStarTest.routes;
import static com.baidu.baidumaps.route.footbike.card.KeptRouteStarTest.settle;
import static com.baidu.baidumaps.route.footbike.card.KeptRouteStarTest.tap;
import static org.junit.Assert.assertEquals;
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
 * A kept ride, opened from 收藏夹 → 路线 and starred off and on (its add goes to the server as the
 * card is left), opened again and starred off before the server's answer, then on: the star
 * follows each tap, 收藏夹 lists both routes under their names, and both are kept after a new start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class KeptRouteStarredAgainTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aRouteStarredOffAndOnAgainStaysKept() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View first = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> WalkRouteFavouriteTest.shown(first, "4.8公里")));
        first.findViewById(R.id.btn_navresult_favorite).performClick(); // signed out: the sign-in page first
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        ((EditText) WalkRouteFavouriteTest.find(page, EditText.class, 0)).setText("erin");
        ((EditText) WalkRouteFavouriteTest.find(page, EditText.class, 1)).setText("secret");
        WalkRouteFavouriteTest.click(page, "登录");
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        settle();
        assertEquals("已收藏", tap(first));
        settle(); // a second on: a route kept in the same second would take the same key
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:C|latlng:39.67,116.32"
                + "&destination=name:D|latlng:39.70,116.35&src=other&mode=riding");
        assertTrue(ProgramStart.waitUntil(() -> WalkRouteFavouriteTest.shown(first, "4.2公里")));
        assertEquals("已收藏", tap(first));
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed(); // each card left syncs the kept routes
            ShadowLooper.idleMainLooper();
            settle();
        }

        // A new start (in the window before the signature check).
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        settle();
        ListView list = routes(c);
        open(list, "C-D", root);
        assertEquals("收藏", tap(root));
        assertEquals("已收藏", tap(root));
        c.get().onBackPressed(); // the card left: the ride's new add goes to the server
        ShadowLooper.idleMainLooper();
        open(list, "C-D", root);
        assertEquals("收藏", tap(root)); // off before the server's answer to the add
        settle();
        assertEquals("已收藏", tap(root));
        settle();
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("A-B C-D", names((ListView) root.findViewById(R.id.listview_favorite)));

        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        c = ProgramStart.fromLauncher();
        settle();
        assertEquals("A-B C-D", names(routes(c)));
    }

    /** Taps the list's row of this name; the card once it has read the star (half a second after it shows). */
    private static void open(ListView list, String name, View root) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.contentEquals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fav_name)).getText())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                assertTrue(ProgramStart.waitUntil(() -> WalkRouteFavouriteTest.shown(root, "4.2公里")));
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError("no kept route " + name);
    }

    /** The names the list shows, in order of name. */
    private static String names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fav_name)).getText().toString());
        }
        java.util.Collections.sort(names);
        return String.join(" ", names);
    }
}
