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
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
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

/**
 * Started again after the program's exit, the map home's suggestions layer shows the advert for where the
 * user is, its tap opens its place, and the layer's switch hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationAdvertTest {
    private int second;

    @Test
    public void afterANewStartTheSuggestionsLayerShowsTheAdvertOfTheUsersCityAndItsTapOpensItsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProgramStart.fromLauncher();
        for (int start = 2; start <= 3; start++) {
            // the program exits (the signature check), the user starts it again
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().isRecommandLocUpdate()));
            switchLayer(c);

            PoiDynamicMapOverlay layer = (PoiDynamicMapOverlay) MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
            fix(app, 13520300, 3640000);
            assertTrue(ProgramStart.waitUntil(() -> layer.IsOverlayShow() && shown(layer).contains("\"Lake-view rooms this weekend\"")));
            tapOpens(c, 13520064, 3639262, "Pine Lodge Hotel");
            fix(app, 12950300, 4820000);
            assertTrue(ProgramStart.waitUntil(() -> layer.IsOverlayShow() && shown(layer).contains("\"Ferry riders get a free starter\"")));
            tapOpens(c, 12951181, 4819248, "Old Pier Seafood");

            // switched off, the advert is gone: a tap where it was leaves the map home
            switchLayer(c);
            tap(c, 12951181, 4819248);
            assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
        }
    }

    /** The layers panel lists the suggestions row; the user taps its switch. */
    private static void switchLayer(ActivityController<MapsActivity> c) {
        c.get().findViewById(R.id.map_layers).performClick();
        ShadowLooper.idleMainLooper();
        View row = find(c.get().getWindow().getDecorView(), "Suggestions");
        while (row.findViewById(R.id.cb_layer) == null) {
            row = (View) row.getParent();
        }
        ((CompoundButton) row.findViewById(R.id.cb_layer)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user taps the advert at its place (dragging the map until it shows); its place opens, then Back. */
    private static void tapOpens(ActivityController<MapsActivity> c, int x, int y, String name) throws Exception {
        tap(c, x, y);
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> find(root, name) != null));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static void tap(ActivityController<MapsActivity> c, int x, int y) {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        if (!(p.x > 0 && p.x < map.getWidth() && p.y > 0 && p.y < map.getHeight())) {
            // off the screen: the user's my-location button brings the map to where they are
            c.get().findViewById(R.id.location).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        }
        touch(map, p.x, p.y, p.x, p.y);
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
    }

    /** The adverts the engine's layer was given (after the length and the switch byte). */
    private static String shown(PoiDynamicMapOverlay layer) {
        byte[] data = layer.getExtData();
        return data == null ? "" : new String(data, 5, data.length - 5, StandardCharsets.UTF_8);
    }

    /** A fix ten seconds after the last one. */
    private void fix(Application app, int x, int y) throws InterruptedException {
        second += 10;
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
