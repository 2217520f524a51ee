package com.baidu.baidumaps.route.apollo.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The route page's tabs after a car result (Harbor Station → Fresh Mart Supermarket, picked on the input page). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSearchTabTest {
    private static ActivityController<MapsActivity> c;

    @Test
    public void walkAndBikeTabsShowTheirResults() throws Exception {
        carResult();
        tap(R.id.route_search_tab_foot_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("43分钟") && texts().contains("3.1公里")));
        tap(R.id.route_search_tab_bus_layout);
        assertTrue(ProgramStart.waitUntil(RouteSearchTabTest::busPlansShown));
        tap(R.id.route_search_tab_bike_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("12分钟") && texts().contains("3.1公里")));
        // Back to the map: its route button is there again
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ProgramStart.waitUntil(() -> root().findViewById(R.id.home_route_btn).isShown()));
    }

    @Test
    public void carTabAfterAnotherTabShowsTheCarResultAndEachTabIsMarked() throws Exception {
        carResult();
        tap(R.id.route_search_tab_bus_layout);
        assertTrue(ProgramStart.waitUntil(() -> busPlansShown() && marked() == R.id.route_search_tab_bus_layout));
        tap(R.id.route_search_tab_bike_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("12分钟") && marked() == R.id.route_search_tab_bike_layout));
        tap(R.id.route_search_tab_car_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("4.4公里") && !texts().contains("12分钟")
                && marked() == R.id.route_search_tab_car_layout));
        tap(R.id.route_search_tab_foot_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("43分钟") && marked() == R.id.route_search_tab_foot_layout));
        tap(R.id.route_search_tab_car_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("4.4公里") && !texts().contains("43分钟")
                && marked() == R.id.route_search_tab_car_layout));
    }

    @Test
    public void busTabAfterBackToABusResultAndTheCarTabShowsThePlans() throws Exception {
        carResult();
        tap(R.id.route_search_tab_bus_layout);
        assertTrue(ProgramStart.waitUntil(RouteSearchTabTest::busPlansShown));
        tap(R.id.route_search_tab_foot_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("43分钟")));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("18分钟") && busPlansShown()));
        tap(R.id.route_search_tab_car_layout);
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("4.4公里") && !texts().contains("18分钟")));
        tap(R.id.route_search_tab_bus_layout); // the bus scene left by the car tab handed its card on
        // answered before the test ends: the next test's start would drop the answer and leave the recommendation asking
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("18分钟") && busPlansShown()));
    }

    /**
     * The bus plans shown and the recommendation asked with them answered: its answer (route message 1045) reaching
     * another tab's card opens the bike result there.
     */
    private static boolean busPlansShown() {
        return texts().contains("Harbor Station上车") && !BusRouteRecommendModel.getInstance().requesting;
    }

    /** The tab the strip marks: its second child (the selected look) shown; 0 when none or more than one. */
    private static int marked() {
        int marked = 0;
        for (int tab : new int[] {R.id.route_search_tab_car_layout, R.id.route_search_tab_bus_layout,
                R.id.route_search_tab_foot_layout, R.id.route_search_tab_bike_layout}) {
            if (((ViewGroup) root().findViewById(tab)).getChildAt(1).getVisibility() == View.VISIBLE) {
                marked = marked == 0 ? tab : -1;
            }
        }
        return marked;
    }

    /**
     * After a new start (the signature check ends the first one), with a fix in Harbor City: the
     * map's route button, start and end picked from the input page's suggestions, the car result.
     */
    static ActivityController<MapsActivity> carResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NearbyAfterNewStartTest.leave(); // what an earlier test of this class left running ends
        c = ProgramStart.fromLauncher();
        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // The user stands near Bluebird Cafe in Harbor City.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        root().findViewById(R.id.home_route_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        tap(R.id.route_search_tab_car_layout); // the page opens on the last used tab
        pick(R.id.route_search_input_start_text, "Harbor S", "Harbor Station");
        pick(R.id.route_search_input_end_text, "Fresh", "Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> texts().contains("4.4公里")));
        return c;
    }

    /** Taps the field, types the prefix on the input page and picks the suggestion. */
    private static void pick(int field, String typed, String name) throws Exception {
        root().findViewById(field).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root().findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        assertTrue(ProgramStart.waitUntil(() -> row(name) >= 0));
        ListView list = (ListView) root().findViewById(R.id.ListView_navsearch_hotkey);
        int i = row(name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static int row(String name) {
        ListView list = (ListView) root().findViewById(R.id.ListView_navsearch_hotkey);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (rowTexts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> rowTexts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(rowTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void tap(int tab) {
        root().findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View root() {
        return c.get().getWindow().getDecorView();
    }

    /** The texts the screen shows. */
    static List<String> texts() {
        return texts(root());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
