package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.nearby.bar.BarDataManager;
import com.baidu.baidumaps.nearby.view.NearbySmallDiamondView;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        List<String> services = allServices(131, 12950180, 4819630);
        // one entry a category of the city's places: Harbor City has a cinema and no library
        assertEquals(15, services.size());
        assertTrue(services.contains("cafe") && services.contains("cinema"));
        assertFalse(services.contains("library"));
    }

    /** In Harbor City, between a cafe and a hotel: each entry lists its category's places around the user. */
    @Test
    public void harborCitysEntriesListTheirPlacesAroundTheUser() throws Exception {
        entriesShowTheirPlaces(12950180, 4819630, "cafe", "12 Quay Street, Harbor City", "hotel", "1 Harbor Avenue, Harbor City");
    }

    /** With a fix at the point, all services; a tap on each entry lists the places around the user, the one whose address is given after it among them. */
    static void entriesShowTheirPlaces(int x, int y, String... entryThenPlace) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        locate(x, y);
        for (int i = 0; i < entryThenPlace.length; i += 2) {
            assertTrue(allServices(c).contains(entryThenPlace[i]));
            tapShows(c, entryThenPlace[i], PoiListPage.class, entryThenPlace[i + 1]);
        }
    }

    static void locate(int x, int y) throws Exception {
        locate(LocationManager.GPS_PROVIDER, x, y);
    }

    static void locate(String provider, int x, int y) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(provider);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()
                && Math.abs(com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude - x) < 2));
    }

    /** A tap on the entry shows the place. */
    static void tapShows(ActivityController<MapsActivity> c, String entry, String place) throws Exception {
        tapShows(c, entry, PoiDetailMapPage.class, place);
    }

    /** A tap on the entry opens the page, which shows the text. */
    static void tapShows(ActivityController<MapsActivity> c, String entry, Class<?> page, String place) throws Exception {
        View tile = find(c.get().findViewById(R.id.nearby_more_services_tablelayout), entry);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        List<String> shown = new ArrayList<String>();
        assertTrue(ProgramStart.waitUntil(() -> {
            shown.clear();
            texts(c.get().getWindow().getDecorView(), shown);
            return page.getName().equals(ProgramStart.topPage()) && shown.contains(place);
        }));
        c.get().onBackPressed();
        c.get().onBackPressed();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user last located in the city, there again (a fix at x, y), opens the nearby bar, taps "more": the services shown. */
    private static List<String> allServices(int city, int x, int y) throws Exception {
        GlobalConfig.getInstance().setLastLocationCityCode(city);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        locate(x, y);
        return allServices(c);
    }

    static List<String> allServices(ActivityController<MapsActivity> c) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> BarDataManager.getInstance().getLifeBarItems() != null
                && !BarDataManager.getInstance().getLifeBarItems().isEmpty()));
        return open(c);
    }

    /** The nearby bar, then "more": the services shown. */
    static List<String> open(ActivityController<MapsActivity> c) throws Exception {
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
        // Side by side, five to a row; each tile shown holds an entry: no empty tile.
        List<View> tiles = new ArrayList<View>();
        tiles(c.get().findViewById(R.id.nearby_more_services_tablelayout), tiles);
        assertEquals(services.size(), tiles.size());
        int[] at = new int[2];
        int[] before = new int[2];
        for (int i = 0; i < tiles.size(); i++) {
            tiles.get(i).getLocationInWindow(at);
            assertTrue(tiles.get(i).getWidth() > 0 && tiles.get(i).getWidth() * 5 <= ((View) tiles.get(i).getParent()).getWidth());
            assertTrue(i == 0 || (i % 5 == 0 ? at[1] > before[1] : at[1] == before[1] && at[0] > before[0]));
            tiles.get(i).getLocationInWindow(before);
        }
        return services;
    }

    private static void tiles(View v, List<View> out) {
        if (v instanceof NearbySmallDiamondView && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tiles(((ViewGroup) v).getChildAt(i), out);
        }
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
