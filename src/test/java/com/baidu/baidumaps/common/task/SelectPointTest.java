package com.baidu.baidumaps.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.mapframework.scenefw.ScenePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Choosing a route's end on the map: the address of the map centre shows and goes back to the route page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SelectPointTest {
    @Test
    public void theMapCentresAddressShowsAndGoesBackToTheRoute() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        root.findViewById(R.id.home_route_btn).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.route_search_input_end_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RouteSearchInputPage.class.getName(), ProgramStart.topPage());
        root.findViewById(R.id.mapselect_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SelectPointPage.class.getName(), ProgramStart.topPage());

        // The map rests on its start centre; the point's address is asked 0.3 s later.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        TextView title = (TextView) root.findViewById(R.id.tv_add_title);
        TextView desc = (TextView) root.findViewById(R.id.tv_add_desc);
        assertTrue(ProgramStart.waitUntil(() -> desc.getVisibility() == View.VISIBLE));
        // The nearest place of the data set to the start centre (12958160, 4825907) is West Hill Park.
        assertEquals("West Hill Road, Harbor City", title.getText().toString());
        assertEquals("West Hill Park附近", desc.getText().toString());

        root.findViewById(R.id.btn_comfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
        assertEquals("West Hill Road, Harbor City",
                ((TextView) root.findViewById(R.id.route_search_input_end_text)).getText().toString());
    }
}
