package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.MapMode;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The travel skin chosen, Back on the map leaves the program; in each new start the map page's buttons act on the shown map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelButtonAfterNewStartTest {
    @Test
    public void inTheSecondAndThirdStartTheTravelButtonOpensTheExplorerAndLocationAndLayersAct() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        TravelExplorerConfigTest.chooseTheTravelSkin(c);
        for (int start = 2; start <= 3; start++) {
            c.get().onBackPressed();
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

            c = ProgramStart.fromLauncher();
            View root = c.get().getWindow().getDecorView();
            View button = root.findViewById(R.id.map_travel_explorer);
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the roaming check runs at most once a second of uptime
            root.findViewById(R.id.zoom_in).performClick();
            assertTrue(ProgramStart.waitUntil(button::isShown));
            button.performClick();
            assertTrue(ProgramStart.waitUntil(() -> TravelExplorerPage.class.getName().equals(ProgramStart.topPage())));
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();

            root.findViewById(R.id.location).performClick(); // no fix yet: locating, the spinner on the shown button
            assertEquals(PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());
            assertTrue(root.findViewById(R.id.location_progress).isShown());
            root.findViewById(R.id.map_layers).performClick();
            root.findViewById(R.id.layer_satellite).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(MapMode.SATELLITE, MapViewConfig.getInstance().getMapMode());
            assertTrue(((CompoundButton) root.findViewById(R.id.layer_satellite)).isChecked());
            root.findViewById(R.id.layer_2d).performClick();
            ShadowLooper.idleMainLooper();
        }
    }
}
