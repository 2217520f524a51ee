package com.baidu.baidumaps.ugc.travelassistant.page;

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

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The trip assistant's road-condition link: the map with traffic, at street level on where the user is; back gives the map as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RoadConditionPageTest {

    @Test
    public void theRoadConditionMapShowsTrafficWhereTheUserIsAndBackRestoresTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        // The user stands at West Hill Park (map point 12952919, 4822463).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4822463, 12952919));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus before = map.getMapStatus();
        assertFalse(map.isTraffic());

        ProgramStart.handTo(controller, "baidumap://map/trip?action=trafficcondition");
        assertEquals(RoadConditionPage.class.getName(), ProgramStart.topPage());
        assertTrue(map.isTraffic());
        assertEquals(12952919, map.getMapStatus().centerPtX, 1);
        assertEquals(4822463, map.getMapStatus().centerPtY, 1);
        assertEquals(16f, map.getMapStatus().level, 0);

        controller.get().findViewById(R.id.iv_topbar_left_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
        assertFalse(map.isTraffic());
        assertEquals(before.centerPtX, map.getMapStatus().centerPtX, 1);
        assertEquals(before.level, map.getMapStatus().level, 0);
    }
}
