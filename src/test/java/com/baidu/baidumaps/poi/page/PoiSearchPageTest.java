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
import com.baidu.mapframework.place.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
