package com.baidu.baidumaps.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.MyMapOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home marker of the main map: drawn from the server's dynamic map data, a tap opens the home card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class HomeMarkerTest {
    @Test
    public void tapOnTheHomeMarkerOpensTheHomeCardWithDistanceAndAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user saved Harbor Tower as home earlier.
        ShortcutManager2.getInstance().setHomeAddress("Harbor Tower", CoordinateUtil.pointToGeoString(new Point(12949539, 4816429)));
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The user stands at Quay Street (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        // The map is ready (MapInitEvent comes 0.5 s after the map view).
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MyMapOverlay layer = map.getOverlay(MyMapOverlay.class);
        assertTrue(ProgramStart.waitUntil(() -> tapTarget(map, layer) != null));

        android.graphics.Point p = tapTarget(map, layer);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);

        assertEquals(MyMapPage.class.getName(), ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        assertEquals("Harbor Tower", ((TextView) root.findViewById(R.id.mymap_address)).getText().toString());
        assertEquals("Harbor Tower", ((TextView) root.findViewById(R.id.l1c1)).getText().toString());
        assertEquals("2.8km", ((TextView) root.findViewById(R.id.tv_map_distance)).getText().toString());
        // A tap beside the marker is no tap on it.
        assertEquals(null, layer.itemAt(p.x + 100, p.y, map.getProjection()));
    }

    /** Where the engine draws the home marker, once the server's data is on the layer. */
    private static android.graphics.Point tapTarget(MapGLSurfaceView map, MyMapOverlay layer) {
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(4816429, 12949539), (android.graphics.Point) null);
        return layer.itemAt(p.x, p.y, map.getProjection()) == null ? null : p;
    }
}
