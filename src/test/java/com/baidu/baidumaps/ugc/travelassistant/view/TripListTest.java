package com.baidu.baidumaps.ugc.travelassistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** baidumap://map/trip opens the trip list with its week calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripListTest {

    @Test
    public void theTripLinkOpensTheListWithItsWeekCalendar() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        assertEquals(TripAssistantListPage.class.getName(), ProgramStart.topPage());
        View week = controller.get().findViewById(R.id.home_calendar_week_view);
        assertTrue(week.isShown());
        assertTrue(controller.get().findViewById(R.id.calendar_weekview_container).findViewById(R.id.calendar_view) != null);
    }
}
