package com.baidu.baidunavis.cruiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.cruiserservice.aidl.ICruiserService;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Another program binds the speed-camera cruise service by its action, starts it, and stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CruiserServiceTest {
    @Test
    public void boundByItsActionTheCruiseRunsFromTheFirstFixUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone with a mounted SD card, storage and location allowed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(app);

        Intent bind = new Intent("com.baidu.baidunavis.cruiserservice.aidl.ICruiserService").setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveService(bind, 0);
        assertNotNull(found);
        assertTrue(found.serviceInfo.exported);
        ICruiserService cruiser = ICruiserService.Stub.asInterface(
                Robolectric.buildService(CruiserService.class, bind).create().get().onBind(bind));

        assertEquals(0, cruiser.startCruiserService());
        // the cruise screen starts and waits for its first fix
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.getInstance().isNaviBegin()));
        assertFalse(cruiser.isCruiserServiceRunning());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> running(cruiser)));

        cruiser.stopCruiserService();
        assertTrue(ProgramStart.waitUntil(() -> !running(cruiser)));
    }

    private static boolean running(ICruiserService cruiser) {
        try {
            return cruiser.isCruiserServiceRunning();
        } catch (Exception e) {
            return false;
        }
    }
}
