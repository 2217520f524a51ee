package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertEquals;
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

/** ⊕ on a car result: a via point picked in its popup is planned through, another replaces it, ⊕ again removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarViaPointTest {
    @Test
    public void theCarResultPlansThroughTheViaPointUntilItIsRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // a located device in Harbor City, the navigation engine's start step, then a new start
        // (the program ends behind the signature check)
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
        assertTrue(ProgramStart.waitUntil(() -> shown(root.findViewById(R.id.route_search_tab_car_layout))));
        root.findViewById(R.id.route_search_tab_car_layout).performClick();
        ShadowLooper.idleMainLooper();
        pick(root, root.findViewById(R.id.route_search_input_start_text), "Harbor S", "Harbor Station");
        pick(root, root.findViewById(R.id.route_search_input_end_text), "Fresh", "Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("4.4公里")));

        // ⊕: the popup opens with the start, an empty via row and the end; a place picked for the via row
        root.findViewById(R.id.route_search_input_add).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(popupText(root, R.id.route_search_input_start_text).startsWith("Harbor Station"));
        assertEquals("", popupText(root, R.id.route_search_input_transit_text));
        pick(root, popup(root, R.id.route_search_input_transit_container), "Harbor T", "Harbor Tower");
        assertTrue(texts(root).toString(), ProgramStart.waitUntil(() -> texts(root).contains("10.4公里")));
        assertTrue(texts(root).toString().contains("到达Harbor Tower"));
        assertTrue(shown(root.findViewById(R.id.route_search_input_three_transit_text)));
        assertTrue(((TextView) root.findViewById(R.id.route_search_input_three_transit_text)).getText().toString().startsWith("Harbor Tower"));
        assertFalse(texts(root).contains("4.4公里"));

        // the three fields open the popup again: another via place replaces the first, 完成 plans through it
        Thread.sleep(1000); // the popup opens once a (wall-clock) second at most, as a user taps
        root.findViewById(R.id.route_search_input_container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popupText(root, R.id.route_search_input_transit_text).startsWith("Harbor Tower"));
        pick(root, popup(root, R.id.route_search_input_transit_container), "Riverside", "Riverside Cinema");
        assertTrue(popupText(root, R.id.route_search_input_transit_text).startsWith("Riverside Cinema"));
        popup(root, R.id.route_search_input_finish).performClick();
        assertTrue(texts(root).toString(), ProgramStart.waitUntil(() -> texts(root).toString().contains("到达Riverside Cinema")));
        // 1463 m to Riverside Cinema and 3374 m on: the faster plan 1.4 times it
        assertTrue(texts(root).contains("6.8公里"));
        assertFalse(texts(root).toString().contains("到达Harbor Tower"));
        assertFalse(texts(root).contains("10.4公里"));
        assertFalse(texts(root).contains("4.4公里"));

        // ⊕ in the popup takes the via point away; 完成 plans the trip without it
        Thread.sleep(1000); // the popup opens once a (wall-clock) second at most, as a user taps
        root.findViewById(R.id.route_search_input_container).performClick();
        ShadowLooper.idleMainLooper();
        popup(root, R.id.route_search_input_add).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("", popupText(root, R.id.route_search_input_transit_text));
        popup(root, R.id.route_search_input_finish).performClick();
        assertTrue(texts(root).toString(), ProgramStart.waitUntil(() -> texts(root).contains("4.4公里")));
        assertFalse(texts(root).toString().contains("到达Riverside Cinema"));
        assertTrue(root.findViewById(R.id.route_search_input_three_transit_text) == null
                || !shown(root.findViewById(R.id.route_search_input_three_transit_text)));
        assertTrue(((TextView) root.findViewById(R.id.route_search_input_start_text)).getText().toString().startsWith("Harbor Station"));
    }

    /** Taps the field, types on the input page and taps the suggestion row with this name. */
    private static void pick(View root, View field, String typed, String name) throws Exception {
        field.performClick();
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

    /** The popup's view with this id (the popup lies over the route card, after it in the tree). */
    private static View popup(View root, int id) {
        View finish = last(root, R.id.route_search_input_finish);
        assertTrue(ProgramStart.topPage() + texts(root), shown(finish));
        View header = finish;
        while (header.getId() != R.id.route_search_input_header) {
            header = (View) header.getParent();
        }
        return header.findViewById(id);
    }

    private static String popupText(View root, int id) {
        return ((TextView) popup(root, id)).getText().toString();
    }

    private static View last(View v, int id) {
        View found = v.getId() == id ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View in = last(((ViewGroup) v).getChildAt(i), id);
            found = in != null ? in : found;
        }
        return found;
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

    private static boolean shown(View v) {
        return v != null && v.isShown();
    }

    /** The texts the view shows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
