package com.baidu.baidumaps.track.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.helper.TrackTrafficRecorder;
import com.baidu.baidumaps.track.page.TrackCollectMapPage;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Record a custom track: start, GPS fixes, stop through CustomTrackReceiver, the track in tracks.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CustomTrackRecordingTest {

    private final Map<String, Service> running = new HashMap<String, Service>();

    /** Runs the services the program started, as the system does: one instance a class. */
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                running.put(name, service);
            }
            if (service instanceof IntentService) {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWalkRecordedAndStoppedIsSavedWithItsDistance() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackCollectMapPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.iv_start).performClick();
        runStartedServices();

        android.location.LocationManager gps = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 5; i++) { // a fix every 11 m going north
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            Thread.sleep(150); // the service measures the speed between fixes on the wall clock
            Location fix = new Location("gps");
            fix.setLatitude(39.9 + i * 0.0001);
            fix.setLongitude(116.4);
            fix.setAccuracy(10);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis() + i * 20000L);
            fix.setElapsedRealtimeNanos((i + 1) * 20000000000L);
            shadowOf(gps).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }

        controller.get().findViewById(R.id.iv_stop).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        runStartedServices();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("tracks.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT type, distance, max_speed FROM Track_Custom", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("custom", c.getString(0));
        assertEquals("four 11 m steps", 44, c.getInt(1));
        assertEquals("3 m/s", 3, c.getInt(2));
        c.close();
    }

    @Test
    public void theTrafficRadiosStopLeavesARecordingTheUserStartedAfterStoppingItsOwn() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TrackTrafficRecorder.startTrackFromTraffic();
        runStartedServices();
        assertTrue(TrackRecordState.getInstance().isRecording());

        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackCollectMapPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.iv_stop).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        runStartedServices();
        assertFalse(TrackRecordState.getInstance().isRecording());
        controller.get().findViewById(R.id.iv_start).performClick();
        runStartedServices();

        TrackTrafficRecorder.stopTrackFromTraffic();
        runStartedServices();
        assertTrue("the user's own recording runs on", TrackRecordState.getInstance().isRecording());
    }
}
