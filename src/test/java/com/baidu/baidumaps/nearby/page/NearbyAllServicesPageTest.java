package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.nearby.bar.BarDataManager;
import com.baidu.mapframework.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The nearby bar's "more" opens all the services of the user's city, from the material centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyAllServicesPageTest {
    @Test
    public void harborCityListsItsServices() throws Exception {
        List<String> services = allServices(131);
        // one entry a category of the city's places: Harbor City has a cinema and no library
        assertEquals(15, services.size());
        assertTrue(services.contains("cafe") && services.contains("cinema"));
        assertFalse(services.contains("library"));
    }

    /** A user last located in the city opens the nearby bar, taps "more": the services shown. */
    private static List<String> allServices(int city) throws Exception {
        GlobalConfig.getInstance().setLastLocationCityCode(city);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertTrue(ProgramStart.waitUntil(() -> BarDataManager.getInstance().getLifeBarItems() != null
                && !BarDataManager.getInstance().getLifeBarItems().isEmpty()));
        c.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.nearby_small_diamond_more) != null));
        c.get().findViewById(R.id.nearby_small_diamond_more).performClick();
        assertTrue(ProgramStart.waitUntil(() -> NearbyAllServicesPage.class.getName().equals(ProgramStart.topPage())));
        List<String> services = new ArrayList<String>();
        assertTrue(ProgramStart.waitUntil(() -> {
            services.clear();
            View table = c.get().findViewById(R.id.nearby_more_services_tablelayout);
            texts(table, services);
            return !services.isEmpty();
        }));
        return services;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
