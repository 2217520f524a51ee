package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Two tracks recorded, one by Bluebird Cafe, one by Old Pier Seafood: the track list names their ends from the server, and each row opens its own track, whose start can be renamed there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackPlaceNamesTest {

    private int fixes;
    private final Map<String, Service> running = new HashMap<String, Service>();

    /** Runs the services the program started, as the system does: one instance a class. */
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service != null && shadowOf(service).isStoppedBySelf()) { // stopped: this start makes a new one
                service.onDestroy();
                service = null;
            }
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

    /** Start, four 11 m steps north from the map point x, y, stop. */
    private void record(ActivityController<MapsActivity> controller, int x, int y) throws Exception {
        record(controller, x, y, 5);
    }

    /** Start, steps of 11 m north from the map point x, y, a fix each, stop. */
    private void record(ActivityController<MapsActivity> controller, int x, int y, int n) throws Exception {
        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackCollectMapPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.iv_start).performClick();
        runStartedServices();
        android.location.LocationManager gps = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < n; i++) {
            Thread.sleep(150); // the service measures the speed between fixes on the wall clock
            GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
            Location fix = new Location("gps");
            fix.setLatitude(ll.getLatitude() + i * 0.0001);
            fix.setLongitude(ll.getLongitude());
            fix.setAccuracy(10);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(++fixes * 20000000000L); // the location client takes a fix a second at most
            shadowOf(gps).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        controller.get().findViewById(R.id.iv_stop).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        runStartedServices();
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

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void twoRecordedTracksAreListedWithTheirPlaceNames() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        record(controller, 12950300, 4820000); // Bluebird Cafe
        record(controller, 12951181, 4819248); // Old Pier Seafood

        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackListPage.class.getName(), new Bundle());
        List<String> shown = new ArrayList<String>();
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ListView rows = list(controller.get().getWindow().getDecorView());
            shown.clear();
            for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                texts(rows.getAdapter().getView(i, null, rows), shown);
            }
            return shown.contains("Old Pier Seafood → Old Pier Seafood");
        }));
        assertTrue(shown.toString(), shown.contains("Bluebird Cafe → Bluebird Cafe"));
        assertEquals(shown.toString(), -1, shown.indexOf("未知地点"));
    }

    @Test
    public void eachRowOpensItsOwnTrackWithoutTheProgressDialogAndBackReturnsToTheList() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        record(controller, 12950300, 4820000, 6); // Bluebird Cafe, 55 m
        record(controller, 12951181, 4819248, 16); // Old Pier Seafood, 165 m
        TaskManagerFactory.getTaskManager().navigateTo(controller.get(), TrackListPage.class.getName(), new Bundle());
        View screen = controller.get().getWindow().getDecorView();
        String[][] tracks = {{"Bluebird Cafe → Bluebird Cafe", "里程 0.1公里", "12950300", "4820000"},
                {"Old Pier Seafood → Old Pier Seafood", "里程 0.2公里", "12951181", "4819248"}};
        for (String[] track : tracks) {
            List<String> shown = new ArrayList<String>();
            assertTrue(ProgramStart.waitUntil(() -> { // the list's row of this track, tapped
                try {
                    runStartedServices();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                ListView rows = list(screen);
                for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    shown.clear();
                    texts(rows.getAdapter().getView(i, null, rows), shown);
                    if (shown.contains(track[0])) {
                        return rows.performItemClick(null, i, 0);
                    }
                }
                return false;
            }));
            // its own distance
            assertTrue(ProgramStart.waitUntil(() -> {
                shown.clear();
                texts(screen, shown);
                return shown.stream().anyMatch(t -> t.startsWith(track[1] + "  用时"));
            }));
            assertEquals(TrackListMapPage.class.getName(), ProgramStart.topPage());
            // the map at its own places: centred on the track's line (north of its start), at a street level
            MapStatus map = MapViewFactory.getInstance().getMapView().getMapStatus();
            assertEquals(map.toString(), Double.parseDouble(track[2]), map.centerPtX, 5);
            assertEquals(map.toString(), Double.parseDouble(track[3]) + 130, map.centerPtY, 135);
            assertTrue(map.toString(), map.level >= 15 && map.level <= 21);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("数据整理中 is gone", dialog == null || !dialog.isShowing());
            controller.get().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(TrackListPage.class.getName(), ProgramStart.topPage());
            assertTrue("数据整理中 is gone", dialog == null || !dialog.isShowing());
        }
    }

    /** 我的 → 我的足迹 → List: taps the row showing the track, once listed. */
    private void openTrack(MapsActivity map, String row) throws Exception {
        View screen = map.getWindow().getDecorView();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FootprintShareTest.click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertTrue(FootprintShareTest.click(screen, "List"));
        List<String> shown = new ArrayList<String>();
        assertTrue(shown.toString(), ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ListView rows = list(screen);
            for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                shown.clear();
                texts(rows.getAdapter().getView(i, null, rows), shown);
                if (shown.contains(row)) {
                    return rows.performItemClick(null, i, 0);
                }
            }
            return false;
        }));
        assertTrue(ProgramStart.waitUntil(() -> TrackListMapPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void aTracksStartIsRenamedToAPlaceFoundNearItByAWordAndKeepsTheNameAfterANewStart() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        View screen = map.getWindow().getDecorView();
        record(controller, 12950300, 4820000); // Bluebird Cafe
        // back from the record page (and its result page) to the map
        for (int i = 0; i < 3 && !MapFramePage.class.getName().equals(ProgramStart.topPage()); i++) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        openTrack(map, "Bluebird Cafe → Bluebird Cafe");

        // its start, tapped on its detail: a word with no place near it lists none, another the places whose names hold it
        assertTrue(ProgramStart.waitUntil(() -> FootprintShareTest.click(screen, "起点：Bluebird Cafe")));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackRenamePage.class.getName(), ProgramStart.topPage());
        TrackRenameSearchTest.searchNearby(map, "Library");
        assertTrue(map.findViewById(android.R.id.empty).isShown());
        TrackRenameSearchTest.searchNearby(map, "hotel", "Harbor Grand Hotel");

        // a pick renames the start, the end kept
        ListView rows = (ListView) map.findViewById(R.id.lv_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            List<String> shown = new ArrayList<String>();
            texts(screen, shown);
            return shown.contains("起点：Harbor Grand Hotel") && shown.contains("终点：Bluebird Cafe");
        }));
        assertEquals(TrackListMapPage.class.getName(), ProgramStart.topPage());
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());

        // started again: the list and the track's detail show the new start
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MapsActivity again = ProgramStart.fromLauncher().get();
        openTrack(again, "Harbor Grand Hotel → Bluebird Cafe");
        View shownAgain = again.getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> {
            List<String> shown = new ArrayList<String>();
            texts(shownAgain, shown);
            return shown.contains("起点：Harbor Grand Hotel");
        }));
    }
}
