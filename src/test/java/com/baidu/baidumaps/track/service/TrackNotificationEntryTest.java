package com.baidu.baidumaps.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Taps on the track notifications reach the running program and open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackNotificationEntryTest {

    @Test
    public void theStopButtonAndTheRecordLimitNotificationOpenTheirPages() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // The recording bar's stop button (page 1000): the track main page.
        ProgramStart.handTo(program, new Intent(program.get(), MapsActivity.class)
                .putExtra("track_notification_invoke_which_page", 1000));
        assertTrue(ProgramStart.waitUntil(() -> TrackMainPage.class.getName().equals(ProgramStart.topPage())));

        // The record-limit notification the program posts (page 1002, with its record's guid).
        TrackAlarmScheduler.showRecordLimitNotification(program.get(), "guid-7");
        NotificationManager nm = (NotificationManager) program.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(20001).contentIntent).getSavedIntent();
        assertEquals("guid-7", tap.getStringExtra("track_result_page_guid"));
        ProgramStart.handTo(program, tap);
        assertTrue(ProgramStart.waitUntil(() -> TrackNaviResultPage.class.getName().equals(ProgramStart.topPage())));
    }
}
