package com.baidu.baidumaps.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The nearby bar's search: places around my location (qt=bd), or around the map centre without a fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the search without a fix runs before a fix is given
public class NearbyBarSearchTest {
    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    @Test
    public void theNearbyBarsSearchListsThePlacesAroundMyLocation() throws Exception {
        ActivityController<MapsActivity> map = afterAFixInHarborCity();
        map.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.get().findViewById(R.id.iv_second_search) != null
                && map.get().findViewById(R.id.iv_second_search).isShown()));
        map.get().findViewById(R.id.iv_second_search).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = find(map.get().getWindow().getDecorView(), EditText.class);
        box.setText("cafe");
        find((View) box.getParent(), Button.class).performClick();

        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && map.get().findViewById(R.id.ItemTitle) != null));
        assertTrue(((TextView) map.get().findViewById(R.id.ItemTitle)).getText().toString().startsWith("Bluebird Cafe"));
        assertEquals("10米", ((TextView) map.get().findViewById(R.id.ItemDistance)).getText().toString());
    }

    @Test
    public void aSearchWithoutAFixListsThePlacesAroundTheMapCentre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        // No fix yet; the user has moved the map to Quay Street.
        MapViewFactory.getInstance().getMapView().setMapCenter(new GeoPoint(4820010, 12950290));
        map.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.get().findViewById(R.id.iv_second_search) != null
                && map.get().findViewById(R.id.iv_second_search).isShown()));
        map.get().findViewById(R.id.iv_second_search).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = find(map.get().getWindow().getDecorView(), EditText.class);
        box.setText("cafe");
        find((View) box.getParent(), Button.class).performClick();

        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && map.get().findViewById(R.id.ItemTitle) != null));
        assertTrue(((TextView) map.get().findViewById(R.id.ItemTitle)).getText().toString().startsWith("Bluebird Cafe"));
        // The user leaves the program, so the next test starts it anew.
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** The program started, with a GPS fix a few metres from Bluebird Cafe in Harbor City. */
    private static ActivityController<MapsActivity> afterAFixInHarborCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        return map;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
