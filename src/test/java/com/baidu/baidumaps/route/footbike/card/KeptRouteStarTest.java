package com.baidu.baidumaps.route.footbike.card;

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
import com.baidu.mapframework.favorite.database.FavDataService;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A walk and a bike route starred (signed in), opened again from 收藏夹 → 路线 after the data service reloaded them: 已收藏, and the star removes and adds them; a route not kept: 收藏. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class KeptRouteStarTest {
    private static final String WALK = "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
            + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking";
    private static final String RIDE = "baidumap://map/direction?origin=name:C|latlng:39.67,116.32"
            + "&destination=name:D|latlng:39.70,116.35&src=other&mode=riding";

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void keptRoutesOpenStarredFromTheList() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, WALK);
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.tv_collect) != null && WalkRouteFavouriteTest.shown(root, "4.8公里")));
        root.findViewById(R.id.btn_navresult_favorite).performClick(); // signed out: the sign-in page first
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
        assertEquals("已收藏", tap(root));
        settle(); // a second on: a route kept in the same second would take the same key
        ProgramStart.handTo(c, RIDE);
        assertTrue(ProgramStart.waitUntil(() -> WalkRouteFavouriteTest.shown(root, "4.2公里")));
        assertEquals("已收藏", tap(root));
        // A route not kept: 收藏.
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:E|latlng:39.75,116.30"
                + "&destination=name:F|latlng:39.76,116.33&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> !WalkRouteFavouriteTest.shown(root, "4.2公里") && !WalkRouteFavouriteTest.shown(root, "4.8公里")
                && root.findViewById(R.id.tv_collect).isShown()));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the card reads the star half a second after it shows
        assertEquals("收藏", ((TextView) root.findViewById(R.id.tv_collect)).getText().toString());
        settle(); // kept in the database

        // New starts (each opening in the window before the signature check): 收藏夹 reloads the kept
        // routes from the database (and syncs them); each opens starred, and its star removes and adds it.
        assertEquals("已收藏", starOf("4.8公里")); // the walk
        assertEquals("已收藏", starOf("4.2公里")); // the ride
    }

    /** After a new start, 收藏夹 → 路线 → the route of this length: its star, which is then tapped off and on. */
    private static String starOf(String length) throws Exception {
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        settle();
        ListView list = routes(c);
        assertEquals(2, list.getAdapter().getCount());
        String star = open(c, list, length);
        assertEquals("收藏", tap(root));
        assertEquals("已收藏", tap(root));
        settle();
        return star;
    }

    /** 我的 → 收藏夹 → 路线: the list of kept routes. */
    static ListView routes(ActivityController<MapsActivity> c) throws Exception {
        View root = c.get().getWindow().getDecorView();
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        c.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(WalkRouteFavouriteTest.click(root, "收藏夹"));
        settle();
        root.findViewById(R.id.fav_type_route).performClick();
        ShadowLooper.idleMainLooper();
        return (ListView) root.findViewById(R.id.listview_favorite);
    }

    /** Taps the list's rows until one opens the route of this length; its star once the card has read it. */
    private static String open(ActivityController<MapsActivity> c, ListView list, String length) throws Exception {
        View root = c.get().getWindow().getDecorView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.tv_collect) != null && root.findViewById(R.id.tv_collect).isShown()
                    && (WalkRouteFavouriteTest.shown(root, "4.8公里") || WalkRouteFavouriteTest.shown(root, "4.2公里"))));
            if (WalkRouteFavouriteTest.shown(root, length)) {
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the card reads the star half a second after it shows
                return ((TextView) root.findViewById(R.id.tv_collect)).getText().toString();
            }
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no kept route of " + length);
    }

    static String tap(View root) {
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) root.findViewById(R.id.tv_collect)).getText().toString();
    }

    /** Runs the favourites' data service on what was asked of it until there has been none for a second, as a phone's runs it at once. */
    static void settle() throws InterruptedException {
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (FavDataService.class.getName().equals(intent.getComponent().getClassName())) {
                    new Service().onHandleIntent(intent);
                    quiet = System.currentTimeMillis();
                }
            }
        }
    }

    private static final class Service extends FavDataService {
        @Override
        protected void onHandleIntent(Intent intent) {
            super.onHandleIntent(intent);
        }
    }
}
