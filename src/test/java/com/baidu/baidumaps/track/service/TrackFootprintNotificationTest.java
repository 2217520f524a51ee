package com.baidu.baidumaps.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.page.TrackRenamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The footprint button of the track entrance bar reaches the running program and opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackFootprintNotificationTest {

    @Test
    public void theFootprintButtonOfTheEntranceBarListsThePlacesAroundHere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        LocationManager lm = (LocationManager) program.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.78);
        fix.setLongitude(116.31);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        // The entrance bar the program posts; its footprint button (page 1003) is tapped.
        TrackAlarmScheduler.showRecordEntranceNotification(program.get());
        NotificationManager nm = (NotificationManager) program.get().getSystemService(Context.NOTIFICATION_SERVICE);
        View bar = shadowOf(nm).getNotification(20002).contentView.apply(program.get(), new FrameLayout(program.get()));
        bar.findViewById(R.id.record_footprint_panel).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1003, tap.getIntExtra("track_notification_invoke_which_page", 0));
        ProgramStart.handTo(program, tap);
        assertTrue(ProgramStart.waitUntil(() -> TrackRenamePage.class.getName().equals(ProgramStart.topPage())));
        // the places the server finds around the location, listed to pick from
        assertTrue(ProgramStart.waitUntil(() -> rows(program.get().getWindow().getDecorView(), new ArrayList<>()).contains("Riverside Cinema")));
    }

    private static List<String> rows(View v, List<String> out) {
        if (v instanceof ListView && v.isShown()) {
            ListAdapter a = ((ListView) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                rows(a.getView(i, null, (ViewGroup) v), out);
            }
        } else if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
