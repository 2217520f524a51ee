package com.baidu.baidumaps.route.bus.card;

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

import java.util.ArrayList;
import java.util.List;

/** A transit request from one city to another lists the intercity trains between the two. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class IntercityResultTest {
    @Test
    public void crossCityPlansListTheTrains() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:Lakeside Centre|latlng:31.2,121.45&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> {
            ListView list = (ListView) root.findViewById(R.id.mixed_result_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));
        ListAdapter plans = ((ListView) root.findViewById(R.id.mixed_result_listview)).getAdapter();
        assertEquals(2, plans.getCount());
        List<String> first = texts(plans.getView(0, null, null));
        assertTrue(first.contains("G101(08:15-11:40)") && first.contains("Harbor Station > Lakeside Station"));
        assertTrue(first.contains("火车方案") && first.contains("3小时25分钟") && first.contains("约8小时"));
        assertTrue(texts(plans.getView(1, null, null)).contains("G103(13:05-16:30)"));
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
