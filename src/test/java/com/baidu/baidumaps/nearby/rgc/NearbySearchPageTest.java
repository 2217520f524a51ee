package com.baidu.baidumaps.nearby.rgc;

import static org.junit.Assert.assertEquals;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The nearby search's page opening. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbySearchPageTest {
    /** Before any result has come, opening the detail or the list opens nothing and the map stays. */
    @Test
    public void openingBeforeAResultLeavesTheMap() throws Exception {
        MapsActivity map = ProgramStart.fromLauncher().get();
        NearbySearchPage search = new NearbySearchPage();
        search.openPoiDetail(null, map);
        search.openPoiList(map, null);
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }
}
