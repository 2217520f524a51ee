package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** All services after the user moved from Harbor City to Lakeside (a class of its own: the location carries over). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyServicesCityChangeTest {
    /**
     * Harbor City's entries kept from a run there, then a new start in Lakeside: all services lists none of
     * them, only the entries the program ships (the program asks for its last fix's city, Harbor City).
     */
    @Test
    public void aLakesideFixListsNoneOfHarborCitysKeptEntries() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        NearbyAllServicesPageTest.locate(12950180, 4819630);
        assertTrue(NearbyAllServicesPageTest.allServices(c).contains("cinema"));

        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        NearbyAllServicesPageTest.locate(13520180, 3639630);
        assertEquals(Arrays.asList("cafe", "hotel", "restaurant", "supermarket"), NearbyAllServicesPageTest.allServices(again));
    }
}
