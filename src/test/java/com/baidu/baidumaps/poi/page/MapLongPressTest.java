package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A finger held 900 ms on two empty points of the map: each picked point's card with its address; its 到这去 plans a route to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MapLongPressTest {
    @Test
    public void aLongPressShowsThePickedPointsCardAndItsRoute() throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View root = c.get().getWindow().getDecorView();
        // the user's fix: the route's start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.683117);
        fix.setLongitude(116.334524);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);

        String first = press(root, 10, 10);
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        String second = press(root, 300, 450);
        assertNotEquals(first, second);

        View card = null;
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PoiDetailMapPage && f.isResumed()) {
                card = f.getView();
            }
        }
        assertEquals("到这去", ((TextView) card.findViewById(com.baidu.BaiduMap.R.id.tv_route)).getText().toString());
        assertTrue(card.findViewById(com.baidu.BaiduMap.R.id.rl_route_btn).performClick());
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())
                && PlaceDetailTest.shownTexts(root).contains("地图上的点") && PlaceDetailTest.shownTexts(root).contains("我的位置")));
    }

    /** Holds a finger on the point 900 ms and lifts it: the card of 地图上的点 shows its address, returned. */
    private static String press(View root, int x, int y) throws Exception {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && address(PlaceDetailTest.shownTexts(root)) != null));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("地图上的点"));
        return address(PlaceDetailTest.shownTexts(root));
    }

    private static String address(List<String> texts) {
        for (String s : texts) {
            if (s.endsWith("Harbor City")) {
                return s;
            }
        }
        return null;
    }
}
