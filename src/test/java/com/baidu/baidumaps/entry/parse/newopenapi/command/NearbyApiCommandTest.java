package com.baidu.baidumaps.entry.parse.newopenapi.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Places near a point (qt=bd) from the open-API URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyApiCommandTest {
    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    @Test
    public void nearbysearchListsThePlacesAroundItsCentre() throws Exception {
        ActivityController<MapsActivity> map = afterAFixInHarborCity();
        // The centre is in Lakeside, far from the fix: its hotels, the nearest first.
        GeoPoint lakeside = MapUtils.mc2ll(new GeoPoint(3640010, 13520290));
        ProgramStart.handTo(map, "baidumap://map/nearbysearch?query=hotel&center="
                + lakeside.getLatitude() + "," + lakeside.getLongitude() + "&src=other");

        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && map.get().findViewById(R.id.ItemTitle) != null));
        assertTrue(((TextView) map.get().findViewById(R.id.ItemTitle)).getText().toString().startsWith("Lakeside Hotel"));
        assertEquals("1 Lake Boulevard, Lakeside", ((TextView) map.get().findViewById(R.id.address)).getText().toString());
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

}
