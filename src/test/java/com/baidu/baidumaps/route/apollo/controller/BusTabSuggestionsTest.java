package com.baidu.baidumaps.route.apollo.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Start and end picked from suggestions on the bus tab: the walk, bike and car tabs plan them too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusTabSuggestionsTest {
    @Test
    public void suggestionsPickedOnTheBusTabPlanOnEveryTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // a located device (the map knows its city); the navigation engine's start step
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        fix(39.70, 116.36);
        assertTrue(ProgramStart.waitUntil(() -> MapInfoProvider.getMapInfo().getMapCenterCity() > 0));
        StorageSettings.getInstance().reInitialize(first.get());
        NavMapAdapter.getInstance().initNaviEngine(first.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        first.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        root.findViewById(R.id.home_route_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shown(root, R.id.route_search_tab_bus_layout)));
        root.findViewById(R.id.route_search_tab_bus_layout).performClick();
        ShadowLooper.idleMainLooper();
        pick(c, R.id.route_search_input_start_text, "Harbor S", "Harbor Station");
        pick(c, R.id.route_search_input_end_text, "Fresh", "Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));

        root.findViewById(R.id.route_search_tab_foot_layout).performClick();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("43分钟")));
        assertTrue(texts(root).contains("3.1公里"));
        root.findViewById(R.id.route_search_tab_bike_layout).performClick();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("12分钟")));
        root.findViewById(R.id.route_search_tab_car_layout).performClick();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).toString().contains("到达Fresh Mart Supermarket")));
        assertFalse(texts(root).contains("请选择终点"));
    }

    /** Taps the field, types on the input page and taps the suggestion row with this name. */
    private static void pick(ActivityController<MapsActivity> c, int field, String typed, String name) throws Exception {
        View root = c.get().getWindow().getDecorView();
        root.findViewById(field).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root.findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        assertTrue(ProgramStart.waitUntil(() -> rowOf(root, name) >= 0));
        ListView list = (ListView) root.findViewById(R.id.ListView_navsearch_hotkey);
        int row = rowOf(root, name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        assertTrue(ProgramStart.waitUntil(() -> !RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));
    }

    private static int rowOf(View root, String name) {
        ListView list = (ListView) root.findViewById(R.id.ListView_navsearch_hotkey);
        ListAdapter a = list == null ? null : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
