package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The discover-nearby page: its categories from the file the start lays out, a tap searches one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MorePoiPageTest {
    @Test
    public void theCategoriesShowWithTheirIconsAndATapSearchesOne() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The start's lifecycle steps run one every 30 ms; the engine's start installs its files.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ProgramStart.handTo(c, "baidu_lauch://NearbyPage?launch_mode=NORMAL_MODE");
        assertEquals(MorePoiPage.class.getName(), ProgramStart.topPage());
        ListView categories = (ListView) c.get().findViewById(R.id.more_poi_lv_items);
        PoiListPageTest.layout(c.get().getWindow().getDecorView());
        assertEquals(7, categories.getCount());
        assertEquals("吃喝", ((TextView) categories.getChildAt(0).findViewById(R.id.more_poi_category_text)).getText().toString());
        assertEquals(R.drawable.more_poi_category_chihe, shadowOf(((ImageView) categories.getChildAt(0)
                .findViewById(R.id.more_poi_category_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("restaurant", ((TextView) categories.getChildAt(0).findViewById(R.id.ll_1_title)).getText().toString());

        categories.getChildAt(0).findViewById(R.id.ll_1).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).contains("Old Pier Seafood")));
        assertTrue(!PoiListPageTest.names(list).contains("Willow Restaurant"));
    }
}
