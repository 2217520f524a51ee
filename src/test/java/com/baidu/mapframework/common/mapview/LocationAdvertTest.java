package com.baidu.mapframework.common.mapview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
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

/** With the suggestions layer on, the map home's dynamic layer shows the advert for where the user is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationAdvertTest {
    @Test
    public void theSuggestionsLayerShowsTheAdvertOfTheUsersCity() throws Exception {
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
