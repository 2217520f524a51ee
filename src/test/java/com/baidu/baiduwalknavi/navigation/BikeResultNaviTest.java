package com.baidu.baiduwalknavi.navigation;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 骑行导航 on a bike result: guidance opens, the fixes lower the distance left, arrival shows the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeResultNaviTest {
    @Test
    public void bikeResultStartsTheGuidanceToArrival() throws Exception {
        WalkNaviStarterTest.guideFromResult("riding", "骑行导航", BikeNaviPage.class.getName(), com.baidu.walknavi.R.id.guide_view);
    }
}
