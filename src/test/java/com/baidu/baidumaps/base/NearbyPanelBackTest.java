package com.baidu.baidumaps.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The nearby panel opened from the map's bar: the device's Back closes the panel and leaves the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyPanelBackTest {
    @Test
    public void backClosesThePanelAndLeavesTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950010));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView item = (TextView) map.get().findViewById(R.id.tv_nearby_btn1);
        assertTrue(ProgramStart.waitUntil(() -> item.isShown() && "Harbor City coffee week".contentEquals(item.getText())));

        map.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.get().findViewById(R.id.nearby_stub).isShown()));
        map.get().onBackPressed();
        ProgramStart.waitUntil(() -> false == map.get().findViewById(R.id.nearby_stub).isShown());
        assertFalse(map.get().findViewById(R.id.nearby_stub).isShown());
        assertFalse(map.get().isFinishing());
        assertTrue(MapFramePage.class.getName().equals(ProgramStart.topPage()));
        assertTrue(map.get().findViewById(R.id.nearby_bar).isShown());
    }
}
