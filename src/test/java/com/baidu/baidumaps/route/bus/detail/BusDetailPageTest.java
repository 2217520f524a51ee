package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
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

/** A tapped transit plan opens its detail: walk to the station, the ride and its stops, walk on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusDetailPageTest {
    @Test
    public void tappedPlanShowsItsSteps() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("地铁1号线")));
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));

        List<String> steps = steps(root);
        assertTrue(steps.contains("步行70米到达Harbor Station"));
        assertTrue(steps.contains("地铁1号线") && steps.contains("Central Hospital") && steps.contains("West Hill Park下车"));
        assertTrue(steps.contains("步行22米到达B"));
    }

    /** The texts of the steps of the plans shown (each plan's step list). */
    private static List<String> steps(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof AdapterView && v.getId() == R.id.listview_busroute) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.addAll(texts(a.getView(i, null, (ViewGroup) v)));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(steps(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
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
