package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.rtbus.core.RealtimeBusShortcutPage;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.search.convert.ResultCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Started again after the program's exit, the realtime bus home (page/realtimebus) lists the stations near the fix with their lines and next buses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeBusHomeTest {
    @Test
    public void afterANewStartListsTheStationsNearTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProgramStart.fromLauncher();
        for (int start = 2, second = 0; start <= 3; start++, second += 10) {
            // the program exits (the signature check), the user starts it again
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the start's later steps (cloud control among them)
            fix(app, 12947992, 4820969, second); // beside Harbor Station
            assertTrue(ProgramStart.waitUntil(() -> new RealtimeBusShortcutPage().isRealtimeBusAvailable()));

            List<String> near = open(c, "Harbor Station");
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertEquals("Harbor Station站", near.get(near.indexOf("距我141米") + 1));
            assertTrue(near.contains("1路") && near.contains("地铁1号线") && near.contains("West Hill Park方向"));
            assertTrue(near.stream().anyMatch(t -> t.matches("\\d+分钟|即将到站|暂无车辆")));

            // back on the map, a fix a second later (the location client takes one a second) beside Harbor Savings Bank
            c.get().onBackPressed();
            assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
            fix(app, 12949152, 4818466, second + 1);
            List<String> other = open(c, "Harbor Savings Bank");
            assertEquals("Harbor Savings Bank站", other.get(other.indexOf("距我100米") + 1));
            assertTrue(other.contains("2路") && other.contains("North Gate方向"));
        }
    }

    /** Opens the page from the URL; its list is rebuilt 200 ms after the answer comes. */
    static List<String> open(ActivityController<MapsActivity> c, String station) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/page/realtimebus?src=other");
        assertTrue(ProgramStart.waitUntil(() -> {
            ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(33);
            return item != null && item.messageLite instanceof Rtbl
                    && station.equals(((Rtbl) item.messageLite).getContent().getStations(0).getName());
        }));
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return texts(c.get().getWindow().getDecorView());
    }

    static void fix(Application app, int x, int y, int second) throws InterruptedException {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(second));
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + TimeUnit.SECONDS.toNanos(second));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()
                && Math.abs(com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude - x) < 2));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
