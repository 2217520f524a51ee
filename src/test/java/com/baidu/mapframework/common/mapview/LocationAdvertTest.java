package com.baidu.mapframework.common.mapview;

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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** With the suggestions layer on, the map home's dynamic layer shows the advert for where the user is; its tap opens its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationAdvertTest {
    @Test
    public void theSuggestionsLayerShowsTheAdvertOfTheUsersCityAndItsTapOpensItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // the map's init steps, as the map view's init event runs them (cloud control among them)
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().isRecommandLocUpdate()));
        c.get().findViewById(R.id.map_layers).performClick();
        ShadowLooper.idleMainLooper();
        View row = find(c.get().getWindow().getDecorView(), "Suggestions");
        while (row.findViewById(R.id.cb_layer) == null) {
            row = (View) row.getParent();
        }
        ((CompoundButton) row.findViewById(R.id.cb_layer)).performClick();

        PoiDynamicMapOverlay layer = (PoiDynamicMapOverlay) MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
        fix(app, 13520300, 3640000, 0);
        assertTrue(ProgramStart.waitUntil(() -> layer.IsOverlayShow() && shown(layer).contains("\"Lake-view rooms this weekend\"")));
        assertTrue(shown(layer).contains("\"name\":\"Pine Lodge Hotel\""));
        // Ten seconds later the user is in Harbor City.
        fix(app, 12950300, 4820000, 10);
        assertTrue(ProgramStart.waitUntil(() -> layer.IsOverlayShow() && shown(layer).contains("\"Ferry riders get a free starter\"")));
        assertTrue(shown(layer).contains("\"name\":\"Old Pier Seafood\""));

        // The map is ready (its init event comes 0.5 s after the map view); the advert lies beyond the
        // screen's corner: the user drags the map until it shows, and taps it where the engine draws it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        touch(map, map.getWidth() - 10, map.getHeight() - 10, 10, map.getHeight() / 2);
        ShadowLooper.idleMainLooper();
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(4819248, 12951181), (android.graphics.Point) null);
        assertTrue(p.x > 0 && p.x < map.getWidth() && p.y > 0 && p.y < map.getHeight());
        touch(map, p.x, p.y, p.x, p.y);
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> find(root, "Old Pier Seafood") != null));
    }

    /** The adverts the engine's layer was given (after the length and the switch byte). */
    private static String shown(PoiDynamicMapOverlay layer) {
        byte[] data = layer.getExtData();
        return data == null ? "" : new String(data, 5, data.length - 5, StandardCharsets.UTF_8);
    }

    private static void fix(Application app, int x, int y, int second) throws InterruptedException {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis() + second * 1000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + second * 1000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A finger put down at one point and lifted at the other (a tap where they are the same). */
    private static void touch(View map, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; x0 != x1 && i <= 5; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5f, y0 + (y1 - y0) * i / 5f, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
