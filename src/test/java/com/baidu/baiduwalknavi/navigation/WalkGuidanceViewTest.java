package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.startGuidance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.walknavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk guidance Harbor Station → Fresh Mart (a new start): the follow button and the overview move the map between its views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkGuidanceViewTest {
    private static final double LAT1 = 39.6891, LNG1 = 116.3129, LAT2 = 39.6880, LNG2 = 116.3492;

    @Test
    public void theFollowButtonSwitchesBetweenHeadingUpAndNorthUp() throws Exception {
        ActivityController<MapsActivity> c = guide(LAT1, LNG1, LAT2, LNG2, "3.1公里");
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
    }

    /** A new start, the user at the first point: the walk between the points (its distance shown) guided. */
    static ActivityController<MapsActivity> guide(double lat1, double lng1, double lat2, double lng2, String distance)
            throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        fix((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE), lat1, lng1);
        startGuidance(c, "baidumap://map/direction?origin=name:A|latlng:" + lat1 + "," + lng1 + "&destination=name:B|latlng:"
                + lat2 + "," + lng2 + "&src=other&mode=walking", "开始导航", distance, BWalkNaviPage.class.getName());
        return c;
    }

    static MapStatus map() {
        return MapViewFactory.getInstance().getMapView().getMapStatus();
    }

    /** The map's centre within 2 m of the point. */
    static void assertOn(double lat, double lng) {
        GeoPoint p = MapUtils.ll2mc(new GeoPoint(lat, lng));
        assertEquals(p.getLongitude(), map().centerPtX, 2);
        assertEquals(p.getLatitude(), map().centerPtY, 2);
    }
}
