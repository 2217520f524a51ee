package com.baidu.baidumaps.nearby.page;

import com.baidu.baidumaps.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** All services in Lakeside (a class of its own: the location of a test carries over to the next). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyServicesLakesideTest {
    @Test
    public void lakesidesEntriesListTheirPlacesAroundTheUser() throws Exception {
        NearbyAllServicesPageTest.entriesShowTheirPlaces(13520180, 3639630, "hotel", "45 Pine Road, Lakeside");
    }
}
