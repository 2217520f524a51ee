package com.baidu.baidumaps.ugc.travelassistant.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The road-condition link before any fix: the page says it has no position and leaves the map where it was, with traffic shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RoadConditionNoFixTest {

    @Test
    public void beforeAnyFixTheRoadConditionMapSaysSoAndKeepsTheMapWhereItIs() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        assertFalse(com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid());
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus before = map.getMapStatus();

        ProgramStart.handTo(controller, "baidumap://map/trip?action=trafficcondition");
        assertEquals(RoadConditionPage.class.getName(), ProgramStart.topPage());
        assertEquals("暂时无法获取最新位置", ShadowToast.getTextOfLatestToast());
        assertEquals(before.centerPtX, map.getMapStatus().centerPtX, 1);
        assertEquals(before.centerPtY, map.getMapStatus().centerPtY, 1);
        assertEquals(before.level, map.getMapStatus().level, 0);
    }

    @Test
    public void beforeAnyFixTheRoadConditionMapStillShowsTraffic() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        ProgramStart.handTo(controller, "baidumap://map/trip?action=trafficcondition");
        assertEquals(RoadConditionPage.class.getName(), ProgramStart.topPage());
        assertTrue(MapViewFactory.getInstance().getMapView().isTraffic());
    }
}
