package com.baidu.baidumaps.route.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The route page once plans are in its history: it opens, lists them with the clear row, and a row plans again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteHistoryAdapterTest {
    private static final String DIRECTION = "baidumap://map/direction?mode=driving&region=Harbor City&src=other";

    @Test
    public void routePageListsPlansAndARowPlansAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // Frames only when the test clock moves: the job runs before the signature check ends the program.
        ShadowChoreographer.setPaused(true);
        plan(c, "&origin=Harbor Station&destination=Fresh Mart Supermarket", "4.4公里");
        plan(c, "&origin=Harbor Tower&destination=West Hill Park", "7.4公里");

        c.get().getWindow().getDecorView().findViewById(R.id.home_route_btn).performClick();
        assertTrue(frames(() -> list(c) != null && list(c).getAdapter().getCount() == 4));
        ListView list = list(c);
        assertEquals("Harbor Tower  West Hill Park", row(list, 1).replace("[->]", ""));
        assertEquals("Harbor Station  Fresh Mart Supermarket", row(list, 2).replace("[->]", ""));
        assertEquals("清空历史记录", row(list, 3));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        assertTrue(frames(() -> "4.4公里".equals(text(c, R.id.car_first_distance))));
    }

    /** Plans a car route from a URL, then goes Back to the map. */
    private static void plan(ActivityController<MapsActivity> c, String points, String distance) throws Exception {
        ProgramStart.handTo(c, DIRECTION + points);
        assertTrue(frames(() -> distance.equals(text(c, R.id.car_first_distance))));
        // Back from the result (opened by the URL) to the map
        c.get().onBackPressed();
        assertTrue(frames(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
    }

    /** Runs the main thread, a frame now and then, until the condition holds. */
    private static boolean frames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 1; i <= 300; i++) {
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

    private static ListView list(ActivityController<MapsActivity> c) {
        return (ListView) c.get().getWindow().getDecorView().findViewById(R.id.lvHistory);
    }

    /** The text a history row shows (the clear row is a single text). */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.tv_route_suggenstion_item);
        return t.getText().toString();
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) c.get().getWindow().getDecorView().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
