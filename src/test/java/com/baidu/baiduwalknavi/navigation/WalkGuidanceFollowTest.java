package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LAT1;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LAT2;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LNG1;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LNG2;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.arrive;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.assertOn;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.guide;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.map;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ImageButton;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.walknavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk guidance Harbor Station → Fresh Mart (a new start): the follow button moves the map between heading up and north up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkGuidanceFollowTest {
    @Test
    public void theFollowButtonSwitchesBetweenHeadingUpAndNorthUp() throws Exception {
        ActivityController<MapsActivity> c = guide("Harbor Station", "Fresh Mart");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ImageButton follow = c.get().findViewById(R.id.bnav_rg_btn_location);
        // heading up and tilted on the walker, the button offering north up
        assertTrue(ProgramStart.waitUntil(() -> map().overlooking == -50));
        assertOn(LAT1, LNG1);
        assertEquals(R.drawable.wsdk_drawable_rg_ic_north_walk_bike2d, shadowOf(follow.getDrawable()).getCreatedFromResId());

        // the walker moves a tenth of the way; north up and flat on him, the button offering heading up
        double lat = LAT1 + (LAT2 - LAT1) / 10, lng = LNG1 + (LNG2 - LNG1) / 10;
        fix(lm, lat, lng);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        follow.performClick();
        assertEquals(0, map().overlooking);
        assertEquals(0, map().rotation);
        assertOn(lat, lng);
        assertEquals(R.drawable.wsdk_drawable_rg_ic_walk_bike3d, shadowOf(follow.getDrawable()).getCreatedFromResId());

        // and back to heading up
        follow.performClick();
        assertEquals(-50, map().overlooking);
        assertOn(lat, lng);
        assertEquals(R.drawable.wsdk_drawable_rg_ic_north_walk_bike2d, shadowOf(follow.getDrawable()).getCreatedFromResId());
        arrive(lat, lng, LAT2, LNG2);
    }

}
