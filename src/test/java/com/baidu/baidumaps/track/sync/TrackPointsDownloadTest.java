package com.baidu.baidumaps.track.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.track.page.TrackCollectMapPage;
import com.baidu.baidumaps.track.page.TrackListMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A track recorded and synced signed in, the store then emptied: signed in again, it comes back without its points and opens with its line and distance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackPointsDownloadTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static final java.util.Map<String, android.app.Service> RUNNING = new java.util.HashMap<String, android.app.Service>();

    /** Runs the services the program started, as the system does: one instance a class. */
    private static void runServices() throws Exception {
        android.content.Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            android.app.Service service = RUNNING.get(name);
            if (service != null && shadowOf(service).isStoppedBySelf()) {
                service.onDestroy();
                service = null;
            }
            if (service == null) {
                service = org.robolectric.Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().get();
                RUNNING.put(name, service);
            }
            if (service instanceof android.app.IntentService) {
                java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", android.content.Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Start, steps of 11 m north from the map point x, y, a fix each, stop. */
    private static void record(ActivityController<MapsActivity> controller, int x, int y, int n) throws Exception {
        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackCollectMapPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.iv_start).performClick();
        runServices();
        android.location.LocationManager gps = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < n; i++) {
            Thread.sleep(150);
            GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
            Location fix = new Location("gps");
            fix.setLatitude(ll.getLatitude() + i * 0.0001);
            fix.setLongitude(ll.getLongitude());
            fix.setAccuracy(10);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos((i + 1) * 20000000000L);
            shadowOf(gps).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        controller.get().findViewById(R.id.iv_stop).performClick();
        ShadowLooper.idleMainLooper();
        runServices();
        runServices();
    }

    private static void back(MapsActivity map) {
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** 我的 → 我的足迹, the services run until the condition holds. */
    private static boolean openFootprints(MapsActivity map, java.util.function.BooleanSupplier done) throws Exception {
        assertTrue(TrackCloudSyncTest.click(map.getWindow().getDecorView(), "我的足迹"));
        return ProgramStart.waitUntil(() -> {
            TrackCloudSyncTest.runStartedServices();
            return done.getAsBoolean();
        });
    }

    @Test
    public void aSyncedTrackWithoutItsPointsHereDrawsItsLineWithItsDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        TrackCloudSyncTest.signIn(controller);
        back(map);
        record(controller, 12951181, 4819248, 16); // from Old Pier Seafood, 165 m
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            back(map);
        }

        // 我的 → 我的足迹 → 更多 → 自动同步, back, 我的足迹 again: the track goes up with its points
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TrackCloudSyncTest.click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.cb_auto_sync).performClick();
        back(map);
        back(map);
        assertTrue(openFootprints(map, () -> TrackCloudSyncTest.footprints().matches("([^:;]+:\\d+;)+")));
        String synced = TrackCloudSyncTest.footprints();
        String pointsFile = "";
        for (String kept : synced.split(";")) {
            pointsFile += com.baidu.baidumaps.track.navi.TrackFileStore.findTrackFile(kept.split(":")[0]);
        }

        // 更多 → 清空, its points file gone as on a fresh install, signed out, signed in again: the track comes back
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_clean).performClick();
        assertTrue(TrackCloudSyncTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(ProgramStart.waitUntil(() -> TrackCloudSyncTest.footprints().isEmpty()));
        assertTrue(new java.io.File(pointsFile).delete()); // as on a new phone: no points file of its own
        back(map);
        AccountManager2.getInstance().logout();
        SyncManager.getInstance().logout();
        back(map);
        TrackCloudSyncTest.signIn(controller);
        assertTrue(openFootprints(map, () -> synced.equals(TrackCloudSyncTest.footprints())));

        // List → its row: the line with its own distance
        assertTrue(TrackCloudSyncTest.click(map.getWindow().getDecorView(), "List"));
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<String>();
        List<String> all = new ArrayList<String>();
        boolean opened = ProgramStart.waitUntil(() -> {
            TrackCloudSyncTest.runStartedServices();
            ListView rows = (ListView) map.findViewById(R.id.listview);
            all.clear();
            for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
                shown.clear();
                texts(rows.getAdapter().getView(i, null, rows), shown);
                all.addAll(shown);
                if (shown.contains("Old Pier Seafood → Old Pier Seafood")) {
                    return rows.performItemClick(null, i, 0);
                }
            }
            return false;
        });
        assertTrue(all.toString(), opened);
        assertEquals(TrackListMapPage.class.getName(), ProgramStart.topPage());
        assertTrue(ProgramStart.waitUntil(() -> {
            shown.clear();
            texts(map.getWindow().getDecorView(), shown);
            return shown.stream().anyMatch(t -> t.startsWith("里程 0.2公里  用时"));
        }));
        // the map on its line (north of its start), drawn from the points the server kept
        com.baidu.platform.comapi.map.MapStatus status = com.baidu.mapframework.common.mapview.MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(status.toString(), 12951181, status.centerPtX, 5);
        assertEquals(status.toString(), 4819248 + 130, status.centerPtY, 135);
        assertTrue(new java.io.File(pointsFile).isFile());
    }
}
