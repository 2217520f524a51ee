package com.baidu.baidumaps.route.footbike.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A walk and a bike result show no retry view beside them, and the walk its steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootBikeResultStepsTest {
    private static final String DIRECTION = "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
            + "&destination=name:B|latlng:39.80,116.36&src=other&mode=";

    @Test
    public void resultsShowTheirStepsAndNoRetry() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, DIRECTION + "riding");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("26分钟")));
        assertFalse(texts(root).contains("重试"));

        ProgramStart.handTo(c, DIRECTION + "walking");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("1小时27分钟")));
        assertFalse(texts(root).contains("重试"));
        // the step list fills a second after the result
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ListView steps = (ListView) root.findViewById(R.id.listview_navresult_route);
        assertTrue(steps.isShown());
        assertEquals(4, steps.getAdapter().getCount()); // start, the step, end and the footer
        assertEquals("起点 (A)", texts(steps.getAdapter().getView(0, null, steps)).get(1));
        assertEquals("步行6275米到达B", texts(steps.getAdapter().getView(1, null, steps)).get(1));
        assertEquals("终点 (B)", texts(steps.getAdapter().getView(2, null, steps)).get(0));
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
