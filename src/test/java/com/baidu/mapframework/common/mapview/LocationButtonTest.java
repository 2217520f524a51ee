package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The map's my-location button: the spinner while locating, the icon back once a fix comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationButtonTest {
    @Test
    public void theSpinnerShowsUntilTheFirstFixThenTapsSwitchTheIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        View button = map.get().findViewById(R.id.location);
        View icon = map.get().findViewById(R.id.location_icon);
        View spinner = map.get().findViewById(R.id.location_progress);
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());
        assertTrue(spinner.isShown());
        assertFalse(icon.isShown());

        // A fix near Bluebird Cafe in Harbor City (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> MapViewConfig.getInstance().getPositionStatus() == PositionStatus.FOLLOWING));
        assertTrue(icon.isShown());
        assertFalse(spinner.isShown());

        for (PositionStatus next : new PositionStatus[] {PositionStatus.COMPASS, PositionStatus.FOLLOWING}) {
            button.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(next, MapViewConfig.getInstance().getPositionStatus());
            assertTrue(icon.isShown());
            assertFalse(spinner.isShown());
        }
    }
}
