package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Back on the map leaves the program, which ends; started again, new fixes reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyAfterNewStartTest {
    @Test
    public void aFixAfterANewStartMovesMyLocationAndTheNearbySearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        fix(39.683, 116.331);
        c.get().onBackPressed();
        leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        fix(31.056, 121.452);
        assertEquals(31.056, LocationManager.getInstance().getCurLocation(
                LocationChangeListener.CoordType.CoordType_BD09LL).latitude, 0.001);
        ProgramStart.handTo(again, "baidumap://map/place/nearby?query=cafe&radius=2000&src=test");
        // the one cafe near the new fix shows at once
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(again.get().getWindow().getDecorView())
                .contains("Lakeview Cafe")));
    }

    /** The device stops the program's activities as it leaves (the welcome screen and the map finished). */
    public static void leave() {
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED}) {
            for (Activity a : new ArrayList<Activity>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                if (stage == Stage.RESUMED) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
                }
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
    }

    private static void fix(double lat, double lng) {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
