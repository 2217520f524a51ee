package com.baidu.baidumaps.route.bus.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A transit result plans again for a preference and a new departure time picked on its card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TransitTimePreferenceTest {
    @Test
    public void preferenceAndTimePlanTheTripAgain() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Harbor Tower&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));

        root.findViewById(R.id.rl_prefer_btn).performClick();
        ListView prefs = (ListView) root.findViewById(R.id.bus_preferences_listview);
        assertEquals("时间短", texts(prefs.getAdapter().getView(1, null, prefs)).get(0));
        prefs.performItemClick(null, 1, 1);
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        assertTrue(texts(root).toString(), texts(root).contains("Harbor No.1 School上车"));

        root.findViewById(R.id.rl_timer_btn).performClick();
        ViewGroup picker = (ViewGroup) root.findViewById(R.id.bus_inner_timerpickview);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(1);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(8);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(2)).setValue(30);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String when = new SimpleDateFormat("MM月dd日").format(tomorrow.getTime()) + " 08:30出发";
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains(when) && texts(root).contains("Harbor Station上车")));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains(when) && shown.contains("Harbor No.1 School上车") && shown.contains("2路"));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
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
