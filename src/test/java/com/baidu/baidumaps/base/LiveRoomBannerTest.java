package com.baidu.baidumaps.base;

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

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import map.android.baidu.liveroom.LiveRoomPage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The notice bar is asked once a process, for the city of the last fix: a user located in Lakeside
 * (first test), whose program starts anew (second test, the same phone's settings), gets the
 * live-room notice and its banner shows the room's summary; a tap on it opens the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveRoomBannerTest {
    @Test
    public void a_theUserIsLocatedInLakeside() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(3640000, 13520300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 289));
        // this start's notice has come; left before it, its answer would reach the next start
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.yellow_banner).isShown()));
        // The user leaves; the program ends.
        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    @Test
    public void b_startedAnewTheLiveBannerShowsTheRoomsSummaryAndItsTapOpensTheRoom() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.liveroom_banner).isShown()));
        assertEquals("Lakeside shore live", ((TextView) c.get().findViewById(R.id.liveroom_title)).getText().toString());
        // The room's three posts are all new to this user.
        assertEquals("3", ((TextView) c.get().findViewById(R.id.liveroom_unread_text)).getText().toString());

        // The component platform is up (the start's own later step); a tap on the banner opens its room.
        ComPlatformManager.getInstance().startInit();
        assertTrue(ProgramStart.waitUntil(ComPlatformManager.getInstance()::isReady));
        c.get().findViewById(R.id.liveroom_banner).performClick();
        assertTrue(ProgramStart.waitUntil(() -> LiveRoomPage.class.getName().equals(ProgramStart.topPage())));
        View room = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> shows(room, "Shore road open again")));
        assertTrue(shows(room, "Marathon day: live reports from the shore road"));
    }

    private static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString());
        for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }
}
