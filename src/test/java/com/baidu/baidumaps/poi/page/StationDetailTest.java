package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The detail of a station lists the server's lines stopping there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StationDetailTest {
    @Test
    public void aStationsDetailListsItsLines() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc012&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("地铁1号线")));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("开往West Hill Park 05:30-23:30"));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("地铁图"));

        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc011&src=test");
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("North Gate Bus Stop")));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("2路")));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("开往North Gate 06:30-21:00"));
        assertFalse(PlaceDetailTest.shownTexts(root).contains("地铁1号线"));
    }

    @Test
    public void aSubwayStationsDetailListsThePlacesAtItsExits() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc012&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("City Central Hospital")));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("Riverside Cinema"));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("B口"));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("C口"));
        assertFalse(PlaceDetailTest.shownTexts(root).contains("Fresh Mart Supermarket"));
        // the exits past the first five show on request
        c.get().findViewById(R.id.exit_list_controller).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("Fresh Mart Supermarket")));
        assertTrue(PlaceDetailTest.shownTexts(root).contains("D口"));
        assertFalse(PlaceDetailTest.shownTexts(root).contains("Harbor Tower"));

        // a bus stop has no exits
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc011&src=test");
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("North Gate Bus Stop")));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("2路")));
        assertFalse(PlaceDetailTest.shownTexts(root).contains("C口"));
    }
}
