package com.baidu.baidumaps.route.footbike.scene;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.routereport.RouteReportMapPage;
import com.baidu.mapframework.scenefw.ScenePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Back from a page opened on a walk result leaves the result as it was; the next walk URL shows its own route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootRouteBackFromPageTest {
    @Test
    public void walkAfterBackFromAPageShowsItsOwnRoute() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("4.8公里")));
        // the report page (it opens at once, inside the signature check's window), then Back
        root.findViewById(R.id.btn_navresult_report).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(root).contains("1小时6分钟") && texts(root).contains("4.8公里"));

        ProgramStart.handTo(c, "baidumap://map/direction?origin=West Hill Park&destination=Old Pier Seafood"
                + "&region=Harbor City&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("2.8公里")));
        assertTrue(texts(root).contains("39分钟") && !texts(root).contains("4.8公里"));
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
