package com.baidu.baiduwalknavi.routereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The report button on a walk route result: the map is captured and the bad-road report page offers the walk's kinds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkRouteReportTest {
    @Test
    public void reportButtonOpensTheReportPageWithTheWalkKinds() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_report_error) != null
                && root.findViewById(R.id.route_report_error).isShown()));

        root.findViewById(R.id.route_report_error).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        GridView kinds = (GridView) root.findViewById(R.id.ugc_report_main_grideview);
        assertEquals(3, kinds.getAdapter().getCount());
        assertEquals("道路不通", ((RouteReportManager2.RouteReportItem) kinds.getAdapter().getItem(0)).title);
    }
}
