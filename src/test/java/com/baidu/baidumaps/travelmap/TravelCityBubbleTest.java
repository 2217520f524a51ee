package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A user who moves the map into a district of a foreign city sees the travel button with that city's bubble over it; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelCityBubbleTest {
    @Test
    public void eachForeignCityShowsItsOwnBubbleOverTheTravelButton() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertEquals("Welcome to Port Alder\nFerries, food and sights near you", bubbleIn(c, -13580300, 4500200));
        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        // In a new start, in another city: its own bubble.
        c = ProgramStart.fromLauncher();
        assertEquals("Welcome to Vellmark\nOld town walks and cafes", bubbleIn(c, 16800400, -4000200));
    }

    /** The map moved to the point at a district's level: the bubble's text once shown over the shown button; a tap closes it. */
    private static String bubbleIn(ActivityController<MapsActivity> c, int x, int y) throws Exception {
        View root = c.get().getWindow().getDecorView();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the roaming check runs at most once a second of uptime
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = x;
        st.centerPtY = y;
        st.level = 14;
        map.animateTo(st, 300);
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.travel_international_bubble_tip) != null
                && root.findViewById(R.id.travel_international_bubble_tip).isShown()));
        assertTrue(root.findViewById(R.id.map_travel_explorer).isShown());
        View bubble = root.findViewById(R.id.travel_international_bubble_tip);
        String text = ((TextView) bubble.findViewById(R.id.bubble_content)).getText().toString();
        bubble.performClick();
        assertFalse(bubble.isShown());
        return text;
    }
}
