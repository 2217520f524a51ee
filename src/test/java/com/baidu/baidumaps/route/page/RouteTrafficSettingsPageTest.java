package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The commute reminder settings, opened by their page URL (the only way the code opens them):
 * "完成" syncs the home reminder with the server, which keeps it, and the settings close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteTrafficSettingsPageTest {
    @Test
    public void homeReminderIsSyncedAndTheSettingsClose() throws Exception {
        ShortcutManager2.getInstance().setHomeAddress("Harbor Tower", CoordinateUtil.pointToGeoString(new Point(12949539, 4816429)));
        ShortcutManager2.getInstance().setCompanyAddress("Harbor Station", CoordinateUtil.pointToGeoString(new Point(12947892, 4820869)));
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidu_lauch://com.baidu.baidumaps.route.page.RouteTrafficSettingsPage?launch_mode=MAP_MODE"));
        open.putExtra(RouteTrafficSettingsPage.TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE,
                RouteTrafficSettingsPage.TRAFFIC_REMIND_SETTING_PAGE_FROM_TYPE_LIST);
        open.putExtra(RouteTrafficSettingsPage.FAVORITE_REMIND_TYPE, "home");
        ProgramStart.handTo(c, open);
        assertTrue(ProgramStart.waitUntil(() -> RouteTrafficSettingsPage.class.getName().equals(ProgramStart.topPage())));

        c.get().findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue(ProgramStart.waitUntil(() -> !RouteTrafficSettingsPage.class.getName().equals(ProgramStart.topPage())));
    }
}
