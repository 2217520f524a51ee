package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.model.RecommendHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A hotel's review page offers its travel purposes: the tags of the city's hotels from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceTagsTest {
    @Test
    public void aHotelsReviewPageShowsTheTagsOfItsKind() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc003&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));

        View recommend = c.get().findViewById(R.id.recommand_relative);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        recommend.performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiRecommandPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> tags(c) != null && tags(c).getCount() == 2));
        assertEquals("酒店", ((RecommendHolder) tags(c).getItem(0)).getName());
        assertEquals("inn", ((RecommendHolder) tags(c).getItem(1)).getName());
    }

    private static ListAdapter tags(ActivityController<MapsActivity> c) {
        GridView grid = (GridView) c.get().findViewById(R.id.gridview);
        return grid == null ? null : grid.getAdapter();
    }
}
