package com.baidu.baidumaps.mylocation.page;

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
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The my-location bar after a GPS fix, as the user opens it from the map's location button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MyLocationBarTest {

    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    @Test
    public void afterAGpsFixTheBarShowsTheAddressAndItsButtonsOpenTheirPages() throws Exception {
        ActivityController<MapsActivity> map = barAfterAFix();
        TextView address = (TextView) map.get().findViewById(R.id.tv_address);
        assertEquals("12 Quay Street, Harbor City", address.getText().toString());

        // Route from here: the route page, starting at my location.
        map.get().findViewById(R.id.rl_route_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        TextView start = (TextView) map.get().findViewById(R.id.route_search_input_start_text);
        assertEquals("我的位置", start.getText().toString());
        CommonSearchNode from = RouteSearchController.getInstance().getRouteSearchParam().mStartNode;
        assertEquals(12950290, from.pt.getIntX(), 5);
        assertEquals(4820010, from.pt.getIntY(), 5);

        // Back on the map, the bar again from the location button; search around: the nearby page.
        map.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        map.get().findViewById(R.id.location).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.get().findViewById(R.id.rl_search_around) != null
                && map.get().findViewById(R.id.rl_search_around).isShown()));
        map.get().findViewById(R.id.rl_search_around).performClick();
        assertTrue(ProgramStart.waitUntil(() -> MorePoiPage.class.getName().equals(ProgramStart.topPage())));
        TextView title = (TextView) map.get().findViewById(R.id.more_poi_normal_title).findViewById(R.id.title);
        assertEquals("在我的位置附近搜索", title.getText().toString());
    }

    /** The bar with the address, as the user opens it from the map's location button after a fix. */
    private static ActivityController<MapsActivity> barAfterAFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();

        // A fix a few metres from Bluebird Cafe in Harbor City (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid());

        // The map follows the first fix; the user moves the map, then taps the location button.
        View mapLayout = map.get().findViewById(R.id.mylocationbar).getRootView();
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 260, 0));
        mapLayout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 260, 0));
        map.get().findViewById(R.id.location).performClick();
        assertTrue(ProgramStart.waitUntil(() -> {
            TextView address = (TextView) map.get().findViewById(R.id.tv_address);
            return address != null && "12 Quay Street, Harbor City".contentEquals(address.getText());
        }));
        return map;
    }
}
