package com.baidu.baidumaps.mylocation.page;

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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The my-location bar shows the address of each fix, also of a later one in another city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MyLocationAddressTest {

    @Test
    public void theBarShowsTheAddressOfTheLatestFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location on as on a phone: satellites and the network both.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();

        fix(app, LocationManager.GPS_PROVIDER, 12950290, 4820010);
        assertTrue(barShows(map, "12 Quay Street, Harbor City"));

        // Later a fix in Lakeside (from the network); the user closes the bar and opens it again.
        fix(app, LocationManager.NETWORK_PROVIDER, 13520290, 3640010);
        map.get().onBackPressed();
        assertTrue(barShows(map, "8 Shore Drive, Lakeside"));
    }

    private static void fix(Application app, String provider, int x, int y) throws InterruptedException {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(provider);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ProgramStart.waitUntil(() -> (int) com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude == x);
    }

    /** The map follows the fix: the user moves the map, then taps the location button. */
    private static boolean barShows(ActivityController<MapsActivity> map, String address) throws InterruptedException {
        View mapLayout = map.get().findViewById(R.id.mylocationbar).getRootView();
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 260, 0));
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 260, 0));
        map.get().findViewById(R.id.location).performClick();
        return ProgramStart.waitUntil(() -> {
            TextView shown = (TextView) map.get().findViewById(R.id.tv_address);
            return shown != null && shown.isShown() && address.contentEquals(shown.getText());
        });
    }
}
