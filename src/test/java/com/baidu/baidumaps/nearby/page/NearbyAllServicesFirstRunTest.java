package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A first run (a JVM of its own): all services before the material centre's entries of the city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyAllServicesFirstRunTest {
    /** First run, the city's entries not there: the page lists the entries the program ships; a tap searches one. */
    @Test
    public void firstOpenWithoutTheCitysEntriesListsTheShippedOnes() throws Exception {
        GlobalConfig.getInstance().setLastLocationCityCode(1);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        NearbyAllServicesPageTest.locate(12950180, 4819630);
        assertEquals(Arrays.asList("cafe", "hotel", "restaurant", "supermarket"), NearbyAllServicesPageTest.open(c));
        NearbyAllServicesPageTest.tapShows(c, "cafe", "Bluebird Cafe");
    }
}
