package com.baidu.baidumaps.route.car.card;

import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.fix;
import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.startButton;
import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNNaviResultFragment;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Car links handed in over a car result: 开始导航 guides the link's own route, and each link is kept
 * in the route page's history, where after a new start each plans and guides its own route again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarLinkOverResultTest {
    private static final String DIRECTION = "baidumap://map/direction?mode=driving&region=Harbor City&src=other";

    @Test
    public void linksOverAResultAreGuidedAndKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(first.get());
        NavMapAdapter.getInstance().initNaviEngine(first.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        GeoPoint station = MapUtils.mc2ll(new GeoPoint(4820869, 12947892));
        GeoPoint mart = MapUtils.mc2ll(new GeoPoint(4820707, 12951934));
        GeoPoint park = MapUtils.mc2ll(new GeoPoint(4822463, 12952919));
        GeoPoint pier = MapUtils.mc2ll(new GeoPoint(4819248, 12951181));
        plan(first, "&origin=Harbor Tower&destination=West Hill Park", "7.4公里");
        plan(first, "&origin=Harbor Station&destination=Fresh Mart Supermarket", "4.4公里");
        plan(first, "&origin=West Hill Park&destination=Old Pier Seafood", "3.9公里");
        fix(park.getLatitude(), park.getLongitude());
        startButton(first).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        // 2809 m from the park to the pier
        assertTrue(texts(first).toString(), ProgramStart.waitUntil(() -> texts(first).contains("剩余2.8公里")));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start

        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        routePage(c);
        assertEquals("West Hill Park [->] Old Pier Seafood", row(c, 1));
        assertEquals("Harbor Station [->] Fresh Mart Supermarket", row(c, 2));
        drive(c, 1, "3.9公里", park, pier, "行驶里程 2.8公里");
        Thread.sleep(1200); // 开始导航 takes a tap 1.2 s after the last navigation ended
        routePage(c);
        drive(c, 2, "4.4公里", station, mart, "行驶里程 3.1公里");
    }

    private static void plan(ActivityController<MapsActivity> c, String points, String distance) throws Exception {
        ProgramStart.handTo(c, DIRECTION + points);
        assertTrue(ProgramStart.waitUntil(() -> distance.equals(text(c, R.id.car_first_distance))));
    }

    private static void routePage(ActivityController<MapsActivity> c) throws Exception {
        c.get().getWindow().getDecorView().findViewById(R.id.home_route_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> history(c) != null && history(c).getAdapter().getCount() > 2));
    }

    /** Plans a history row again, then 开始导航 and the fixes along it to its end. */
    private static void drive(ActivityController<MapsActivity> c, int row, String distance, GeoPoint from, GeoPoint to,
                              String driven) throws Exception {
        ListView list = history(c);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        assertTrue(ProgramStart.waitUntil(() -> distance.equals(text(c, R.id.car_first_distance))));
        fix(from.getLatitude(), from.getLongitude());
        startButton(c).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        for (int k = 0; k <= 10; k++) {
            fix(from.getLatitude() + k * (to.getLatitude() - from.getLatitude()) / 10,
                    from.getLongitude() + k * (to.getLongitude() - from.getLongitude()) / 10);
        }
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains(driven)));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static ListView history(ActivityController<MapsActivity> c) {
        return (ListView) c.get().getWindow().getDecorView().findViewById(R.id.lvHistory);
    }

    private static String row(ActivityController<MapsActivity> c, int i) {
        View v = history(c).getAdapter().getView(i, null, history(c));
        return ((TextView) v.findViewById(R.id.tv_route_suggenstion_item)).getText().toString();
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) c.get().getWindow().getDecorView().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
