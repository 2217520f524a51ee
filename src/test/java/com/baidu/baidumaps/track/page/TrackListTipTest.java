package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A track recorded: the list's first visit shows its tip over the list, Back hides it and the next Back leaves; not again after a new start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackListTipTest {

    private static final Map<String, Service> running = new HashMap<String, Service>();

    /** Runs the services the program started, as the system does: one instance a class while it runs. */
    private static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service == null || shadowOf(service).isStoppedBySelf()) {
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

    /** 我的 → 我的足迹. */
    private static void footprints(MapsActivity map) {
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FootprintShareTest.click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
    }

    /** List, from 我的足迹, until the track's row is listed. */
    private static void openList(MapsActivity map) throws Exception {
        assertTrue(FootprintShareTest.click(map.getWindow().getDecorView(), "List"));
        ListView rows = (ListView) map.findViewById(R.id.listview);
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return rows.getAdapter() != null && rows.getAdapter().getCount() > 2;
        }));
    }

    @Test
    public void theTipShowsOnceAndTakesTheFirstBack() throws Exception {
        MapsActivity map = ProgramStart.fromLauncher().get();
        // 我的 → 我的足迹 → + → 记录轨迹: start, five fixes walking north from Bluebird Cafe, stop
        footprints(map);
        View trace = map.findViewById(R.id.iv_add_track_trace_btn);
        map.findViewById(R.id.iv_add_track_btn).performClick();
        for (int i = 0; i < 300 && !trace.isShown(); i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
        }
        trace.performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.iv_start).performClick();
        runStartedServices();
        android.location.LocationManager gps = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        for (int i = 1; i <= 5; i++) {
            Thread.sleep(150); // the service measures the speed between fixes on the wall clock
            Location fix = new Location("gps");
            fix.setLatitude(ll.getLatitude() + i * 0.0001);
            fix.setLongitude(ll.getLongitude());
            fix.setAccuracy(10);
            fix.setSpeed(3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(i * 20000000000L);
            shadowOf(gps).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        map.findViewById(R.id.iv_stop).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices();
        runStartedServices();
        for (int i = 0; i < 3 && !TrackMainPage.class.getName().equals(ProgramStart.topPage()); i++) { // the result page, the record page
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        openList(map);
        View tip = map.findViewById(R.id.ll_modify_tip);
        assertTrue("the tip shows", tip.isShown());
        assertEquals("Tip", ((TextView) tip).getText().toString());
        assertTrue("over the list", tip.getBottom() <= map.findViewById(R.id.listview).getTop());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackListPage.class.getName(), ProgramStart.topPage());
        assertFalse(tip.isShown());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());

        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MapsActivity again = ProgramStart.fromLauncher().get();
        footprints(again);
        openList(again);
        assertFalse(again.findViewById(R.id.ll_modify_tip).isShown());
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());
    }
}
