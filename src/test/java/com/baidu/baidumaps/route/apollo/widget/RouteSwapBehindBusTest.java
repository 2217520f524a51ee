package com.baidu.baidumaps.route.apollo.widget;

import static com.baidu.baidumaps.route.apollo.widget.RouteSearchTabTest.carResult;
import static com.baidu.baidumaps.route.apollo.widget.RouteSearchTabTest.root;
import static com.baidu.baidumaps.route.apollo.widget.RouteSearchTabTest.tap;
import static com.baidu.baidumaps.route.apollo.widget.RouteSearchTabTest.texts;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** ⇅ on a walk result with a bus result behind it: the walk result of the swapped trip, and Back the bus plans of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSwapBehindBusTest {
    @Test
    public void swapOnAWalkResultWithABusResultBehindItShowsTheSwappedTrip() throws Exception {
        ActivityController<MapsActivity> c = carResult();
        tap(R.id.route_search_tab_bus_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("Harbor Station上车")));
        tap(R.id.route_search_tab_foot_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("43分钟")));
        tap(R.id.route_search_input_exchange);
        assertTrue(ProgramStart.waitUntil(() -> startField().startsWith("Fresh Mart Supermarket")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the swap's animation is over
        // the walk result of the swapped trip shows, not the hidden bus scene's loading card
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("43分钟") && texts().contains("3.1公里")
                && startField().startsWith("Fresh Mart Supermarket")));
        // Back to the bus result: the swapped trip's plans
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("Fresh Mart上车") && !texts().contains("Harbor Station上车")));
    }

    private static String startField() {
        TextView start = (TextView) root().findViewById(R.id.route_search_input_start_text);
        return start == null ? "" : start.getText().toString();
    }
}
