package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/** A realtime bus line asked from outside (broute): the line page lists its stations and the next buses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeBusMapPageTest {
    @Test
    public void linePageShowsStationsAndNextBus() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/broute?city_id=131&line_uid=hcbus2&station_id=hcs203&src=other");
        assertTrue(ProgramStart.waitUntil(() -> RealtimeBusMapPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor No.1 School-North Gate")));
        assertTrue(texts(root).contains("2路") && texts(root).contains("06:30") && texts(root).contains("21:00"));

        ListAdapter stations = ((ListView) root.findViewById(R.id.realtime_bus_map_listview)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stations.getCount() - 1; i++) {
            names.addAll(texts(stations.getView(i, null, null)));
        }
        assertTrue(names.contains("Harbor Savings Bank") && names.contains("North Gate"));
        assertEquals(5, stations.getCount()); // four stations and the footer
        // the next buses at the selected station, from the line's timetable (06:30 to 21:00, every 12 minutes)
        LocalTime now = LocalTime.now();
        if (now.isAfter(LocalTime.of(6, 30)) && now.isBefore(LocalTime.of(20, 30))) {
            assertTrue(names.stream().anyMatch(t -> t.matches("\\d+分钟|即将到站")));
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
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
