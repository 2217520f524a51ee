package com.baidu.baidumaps.ugc.travelassistant.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in user with a bus trip today, back on the main map: the trip bubble at the user's place; a tap opens the route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripBubbleTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void theBubbleOfTodaysTripShowsOnTheMapAndATapOpensItsRoute() throws Exception {
        BubbleOverlay bubble = bubbleOfTrip("公交", "bubble-user");

        // The map engine reports the tap on the bubble: the trip's route, by transit.
        assertTrue(bubble.onTap(0));
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
        assertEquals("Lighthouse Museum", RouteSearchController.getInstance().getRouteSearchParam().mEndNode.keyword);
        assertEquals("Harbor Tower", RouteSearchController.getInstance().getRouteSearchParam().mStartNode.keyword);
    }

    /** A GPS fix at Harbor Tower, the user signed in, a trip of the type added to Lighthouse Museum, back on the map: its bubble. */
    static BubbleOverlay bubbleOfTrip(String type, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the car engine keeps its data on the SD card
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(controller.get());
        // The user stands at Harbor Tower (map point 12949539, 4816429).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4816429, 12949539));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        TripAssistantTest.signIn(controller, user);
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        TripAssistantTest.addTrip(map, type, "Harbor Tower", "Lighthouse Museum");
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        BubbleOverlay bubble = BubbleOverlay.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> bubble.size() == 1));
        assertTrue(MapViewFactory.getInstance().getMapView().getOverlays().contains(bubble));
        assertEquals(4816429, bubble.getItem(0).getPoint().getLatitude(), 1);
        assertEquals(12949539, bubble.getItem(0).getPoint().getLongitude(), 1);
        assertEquals("去Lighthouse Museum", TripBubblePresenter.getInstance().trip.getTitle());
        return bubble;
    }
}
