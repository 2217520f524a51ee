package com.baidu.baidumaps.route.scene;

import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The route page's "set home" action (the road-condition notification's, the navi command's) opens the common addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarHomeSceneTest {
    @Test
    public void setHomeActionOpensTheCommonAddresses() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&action=set_home_action&src=notify_setting_home");
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(c.get().findViewById(com.baidu.BaiduMap.R.id.home_layout).isShown());
    }
}
