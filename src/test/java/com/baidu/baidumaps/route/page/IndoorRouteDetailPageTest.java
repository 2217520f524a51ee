package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.entity.pb.IndoorNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A walk whose end lies in the data set's building (Harbor Tower) opens the indoor route detail: its floor steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class IndoorRouteDetailPageTest {
    @Test
    public void walkIntoTheBuildingShowsItsIndoorSteps() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6564,116.3277"
                + "&destination=name:Harbor Tower|latlng:39.6584,116.3277&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> IndoorRouteDetailPage.class.getName().equals(ProgramStart.topPage())));
        IndoorNavi.Routes.Legs leg = RouteSearchManager.getInstance().indoorNavi.getRoutes(0).getLegs(0);
        assertEquals(1, leg.getStepsCount());
        assertEquals("F1", leg.getSteps(0).getFloorid());
        assertEquals("hc016", leg.getSteps(0).getBuildingid());
        assertTrue(leg.getSteps(0).getInstructions().endsWith("到达Harbor Tower"));
        TextView summary = (TextView) c.get().getWindow().getDecorView().findViewById(R.id.instruction_text);
        assertEquals("全程：预估1分钟（" + leg.getDistance() + "米）", summary.getText().toString());
        assertTrue(leg.getDistance() > 20 && leg.getDistance() < 40);

        // Out of the building from a point inside it, 80 m north of its centre: to the door facing the end.
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:Lobby|latlng:39.6590,116.3277"
                + "&destination=name:B|latlng:39.6500,116.3277&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> IndoorRouteDetailPage.class.getName().equals(ProgramStart.topPage())
                && RouteSearchManager.getInstance().indoorNavi.getRoutes(0).getLegs(0) != leg));
        IndoorNavi.Routes.Legs out = RouteSearchManager.getInstance().indoorNavi.getRoutes(0).getLegs(0);
        assertTrue(out.getSteps(0).getInstructions().endsWith("到达Harbor Tower出口"));
        assertTrue(out.getDistance() > 100 && out.getDistance() < 130);
        assertEquals("全程：预估2分钟（" + out.getDistance() + "米）", ((TextView) c.get().getWindow().getDecorView()
                .findViewById(R.id.instruction_text)).getText().toString());
    }
}
