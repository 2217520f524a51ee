package com.baidu.platform.comapi.dataengine;

import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The street-view button's first condition: the map data engine knows whether the city in view has street-view data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StreetCityTest {
    @Test
    public void harborCityHasStreetViewDataAndLakesideHasNone() throws Exception {
        ProgramStart.fromLauncher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12950000;
        st.centerPtY = 4820000;
        st.level = 14;
        map.setMapStatus(st);
        assertTrue(ProgramStart.waitUntil(() -> MapDataEngine.getInstance().getStreetCityInfo()));

        st.centerPtX = 13520000;
        st.centerPtY = 3640000;
        map.setMapStatus(st);
        assertTrue(ProgramStart.waitUntil(() -> !MapDataEngine.getInstance().getStreetCityInfo()));

        st.centerPtX = 12950300;
        st.centerPtY = 4820000;
        map.setMapStatus(st);
        assertTrue(ProgramStart.waitUntil(() -> MapDataEngine.getInstance().getStreetCityInfo()));
    }
}
