package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.poi.model.CommentIndustryModel;
import com.baidu.baidumaps.poi.model.IndustryManager;
import com.baidu.components.uploadpic.util.UploadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The review page of a place offers its industry's photo categories, from the config cloud control names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ReviewCategoriesTest {
    @Test
    public void aRestaurantAndAHotelEachOfferTheirOwnCategories() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The start's later steps register the cloud listeners; the config file comes 3 s after its entry.
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> IndustryManager.getIndustryData() != null)
                || ProgramStart.waitUntil(() -> IndustryManager.getIndustryData() != null));
        assertEquals("[菜品, 环境, 菜单, 其他]", reviewCategories(c, "hc006"));
        assertEquals("[房间, 大堂, 外景, 其他]", reviewCategories(c, "hc003"));
    }

    /** Opens the review page of the place from its detail and gives the categories its photos may take. */
    private static String reviewCategories(ActivityController<MapsActivity> c, String uid) throws Exception {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + uid + "&src=test");
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null));
        c.get().findViewById(R.id.ll_card).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.rl_poi_comment) != null));
        c.get().findViewById(R.id.rl_poi_comment).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceCommentEditPage.class.getName().equals(ProgramStart.topPage())));
        List<String> names = new ArrayList<>();
        for (CommentIndustryModel.CommentCategory category : CommentIndustryModel.getCategoriesOrDefault(UploadState.picUrl)) {
            names.add(category.getDesc());
        }
        return names.toString();
    }
}
