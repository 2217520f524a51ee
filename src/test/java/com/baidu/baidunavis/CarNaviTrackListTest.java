package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidunavis.ui.BNNaviResultFragment;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Two drives from the car result's Start to arrival: the track list shows them as car tracks with their distances. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarNaviTrackListTest {

    private static int fixes;

    private static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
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

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setSpeed(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(++fixes * 2000000000L); // a fix every two seconds
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static ListView list(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof ListView && v.isShown() ? (ListView) v : null;
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The car result for A to B, its Start, the fixes along the way to arrival, back from the result page. */
    private static void drive(ActivityController<MapsActivity> c) throws Exception {
        View root = c.get().getWindow().getDecorView();
        fix(39.78, 116.31);
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&src=other&mode=driving&destination=name:B|latlng:39.80,116.36");
        assertTrue(ProgramStart.waitUntil(() -> find(root, R.id.route_nav_btn) != null));
        find(root, R.id.route_nav_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        for (int k = 1; k <= 5; k++) {
            fix(39.78 + k * 0.004, 116.31 + k * 0.01);
        }
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        Thread.sleep(1100); // a drive lasts a second at least
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // the drive is handed to the track store, as the system runs its service
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return RuntimeEnvironment.getApplication().getDatabasePath("tracks.db").exists()
                    && DatabaseUtils.longForQuery(SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                    .getDatabasePath("tracks.db").getPath(), null, 0), "SELECT COUNT(*) FROM Track_Relation", null) > 0;
        }));
    }

    /** Runs the looper clock on until the signature check has ended the program's run (its page stack emptied). */
    private static void ended() {
        for (int i = 0; i < 50 && !TaskManagerFactory.getTaskManager().getHistoryRecords().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void twoDrivesToArrivalAreListedAsCarTracksWithTheirDistances() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        drive(c);
        // the signature check ends the program's run a moment after it comes to the front: the
        // user starts it again, drives once more, and starts it again to see the list
        ended();
        c.pause().stop().destroy();
        c = ProgramStart.fromLauncher();
        Thread.sleep(1200); // Start is not taken within 1.2 s of the last navigation's end
        drive(c);
        ended();
        c.pause().stop().destroy();
        c = ProgramStart.fromLauncher();
        MapsActivity map = c.get();
        TaskManagerFactory.getTaskManager().navigateTo(map, TrackListPage.class.getName(), new Bundle());
        List<String> shown = new ArrayList<String>();
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shown.clear();
            texts(map.getWindow().getDecorView(), shown);
            ListView rows = list(map.getWindow().getDecorView());
            for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                texts(rows.getAdapter().getView(i, null, rows), shown);
            }
            return shown.contains("驾车 2次");
        }));
        assertEquals(shown.toString(), 2, shown.stream().filter(t -> t.equals("A → B")).count());
        // the way driven from A to B, by the fixes, each time
        assertEquals(shown.toString(), 2, shown.stream().filter(t -> t.endsWith("  3.9公里")).count());
    }
}
