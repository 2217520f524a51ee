package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MyMapOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The keyword search page, opened from the main page's search box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PoiSearchPageTest {
    @Test
    public void typingSuggestsPlacesAndSearchingListsThem() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage()));
        assertEquals(PoiSearchPage.class.getName(), ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        EditText box = box(root);

        box.setText("ca");
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("Bluebird Cafe")));
        box.setText("hot");
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("Harbor Grand Hotel")));
        assertFalse(PlaceDetailTest.shownTexts(root).contains("Bluebird Cafe"));

        box.setText("cafe");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("共找到\"cafe\"相关2个结果")));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("12 Quay Street, Harbor City"));

        // Tapping a result opens its detail page (it used to go back to the search page).
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        int row = list.getHeaderViewsCount() + 1;
        String name = ((PoiItem) list.getItemAtPosition(row)).name;
        assertFalse(PlaceDetailTest.shownTexts(root).contains(name));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains(name)));
    }

    @Test
    public void clearingAllHistoryTakesThePlacesOpenedOffTheMapsMarkers() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        PoiItem first = openCafe(c, 1);

        // Started again, the map's markers hold the place the phone opened (the start's steps fetch them).
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> markerAt(first) != null));
        assertEquals(first.name, markerAt(first).strText);

        // Search history, clear all: the marker goes.
        again.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        ArrayList<View> clear = new ArrayList<View>();
        again.get().getWindow().getDecorView().findViewsWithText(clear, "清空历史记录", View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        assertTrue(ProgramStart.waitUntil(() -> markerAt(first) == null));
        assertFalse(PlaceDetailTest.shownTexts(again.get().getWindow().getDecorView()).contains("清空历史记录"));

        // The server dropped it too: after the next place opened and a new start, only that one shows.
        again.get().onBackPressed();
        PoiItem second = openCafe(again, 0);
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ProgramStart.fromLauncher();
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> markerAt(second) != null));
        MapObj atFirst = markerAt(first); // the two cafes lie close: a marker hit there can only be the second's
        assertTrue(atFirst == null || second.name.equals(atFirst.strText));
    }

    /** Search box, "cafe" searched, the result at the row opened: its detail page shows. */
    private static PoiItem openCafe(ActivityController<MapsActivity> c, int row) throws Exception {
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage()));
        EditText box = box(c.get().getWindow().getDecorView());
        box.setText("cafe");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && PlaceDetailTest.shownTexts(c.get().getWindow().getDecorView()).contains("共找到\"cafe\"相关2个结果")));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        int at = list.getHeaderViewsCount() + row;
        PoiItem place = (PoiItem) list.getItemAtPosition(at);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(c.get().getWindow().getDecorView()).contains(place.name)));
        return place;
    }

    /** The marker the map's my-map layer draws on the place, if any. */
    private static MapObj markerAt(PoiItem place) {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(place.pt.getIntY(), place.pt.getIntX()), (android.graphics.Point) null);
        return map.getOverlay(MyMapOverlay.class).itemAt(p.x, p.y, map.getProjection());
    }

    static EditText box(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = box(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
