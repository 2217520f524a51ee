package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.PoiListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A first run (a JVM of its own): all services before the material centre's entries of the city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyAllServicesFirstRunTest {
    /**
     * First run, the page opened before the first fix: the city is not known, so its entries can't be
     * there; the page lists the entries the program ships. The fix comes while it shows (from the
     * network: the page turns GPS off) and a tap searches one around the map.
     */
    @Test
    public void firstOpenWithoutTheCitysEntriesListsTheShippedOnes() throws Exception {
        // Location on as on a phone: satellites and the network both.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertEquals(Arrays.asList("cafe", "hotel", "restaurant", "supermarket"), NearbyAllServicesPageTest.open(c));
        NearbyAllServicesPageTest.locate(LocationManager.NETWORK_PROVIDER, 12950180, 4819630);
        NearbyAllServicesPageTest.tapShows(c, "cafe", PoiListPage.class, "12 Quay Street, Harbor City");
    }
}
