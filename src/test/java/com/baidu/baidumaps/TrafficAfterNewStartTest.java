package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Traffic turned on (or off) on the map stays so after the program is started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrafficAfterNewStartTest {
    @Test
    public void trafficOnStaysOnAfterNewStartsAndOffStaysOff() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.road_condition).performClick();
        ShadowLooper.idleMainLooper();
        assertTraffic(true, c);

        c = startAgain(c);
        assertTraffic(true, c);
        c = startAgain(c);
        assertTraffic(true, c);

        c.get().findViewById(R.id.road_condition).performClick();
        ShadowLooper.idleMainLooper();
        assertTraffic(false, c);
        c = startAgain(c);
        assertTraffic(false, c);
    }

    private static ActivityController<MapsActivity> startAgain(ActivityController<MapsActivity> c) throws Exception {
        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        return again;
    }

    /** The map's traffic, the saved setting and the button's icon. */
    private static void assertTraffic(boolean on, ActivityController<MapsActivity> c) {
        assertEquals(on, MapViewFactory.getInstance().getMapView().isTraffic());
        assertEquals(on, MapViewConfig.getInstance().isTraffic());
        ImageView icon = c.get().findViewById(R.id.road_condition_icon);
        assertEquals(on ? R.drawable.roadcondition_icon_on : R.drawable.roadcondition_icon_off,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
