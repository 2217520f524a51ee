package com.baidu.mecp.wear;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.wear.WatchLink;

/** The watch asks the phone: the program builds the command the path names and answers the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WearConnectionTest {

    @Test
    public void aNearbySearchFromTheWatchIsAnsweredWithThePlacesAround() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Behind the first start's signature check: its exit stops location, and a fix before a new start is lost.
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps start location
        // The phone's GPS fixes a point in Harbor City, beside the Bluebird Cafe.
        GeoPoint here = MapUtils.mc2ll(new GeoPoint(4820000.0, 12950000.0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here.getLatitude());
        fix.setLongitude(here.getLongitude());
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        ShadowLooper.idleMainLooper();
        assertTrue(WatchLink.deliver("/duwear/phone/nearby", "cafe".getBytes()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ProgramStart.waitUntil(() -> !WatchLink.SENT.isEmpty()));
        WatchLink.Message answer = WatchLink.SENT.get(0);
        assertTrue(answer.path.equals("/duwear/phone/nearby") && answer.text().contains("Bluebird Cafe"));
    }
}
