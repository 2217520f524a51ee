package com.baidu.baidumaps.nearby.page;

import com.baidu.baidumaps.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The nearby panel in Lakeside (a class of its own: the location of a test carries over to the next). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyPanelLakesideTest {
    @Test
    public void lakesidesCategoriesShowAndOpenTheirPlacesAroundTheUser() throws Exception {
        NearbyPanelTest.panelShowsAndOpens(13520180, 3639630, Arrays.asList("hotel", "cafe", "restaurant", "hospital"),
                Arrays.asList("restaurant", "hospital", "bank", "railway station", "bus stop", "supermarket", "library", "scenic area", "gym", "More"),
                "hotel", "45 Pine Road, Lakeside", "library", "Lakeside Library");
    }
}
