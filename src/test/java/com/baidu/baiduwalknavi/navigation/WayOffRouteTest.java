package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LAT1;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LAT2;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LNG1;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.LNG2;
import static com.baidu.baiduwalknavi.navigation.WalkGuidanceOverviewTest.guide;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.page.WbNaviResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Harbor Station → Fresh Mart on foot, then by bike (a new start): a fix 300 m off the route shows the notice, the guidance goes on along a new route from there to arrival. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WayOffRouteTest {
    /** 300 m north of the route, a fifth of the way along it. */
    private static final double OFF_LAT = LAT1 + (LAT2 - LAT1) / 5 + 0.0027, OFF_LNG = LNG1 + (LNG2 - LNG1) / 5;

    @Test
    public void aFixOffTheRouteShowsTheNoticeAndANewRouteToArrival() throws Exception {
        // on foot: the notice, then the new route's way left counted down to arrival
        ActivityController<MapsActivity> c = guide("Harbor Station", "Fresh Mart");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        fix(lm, LAT1 + (LAT2 - LAT1) / 10, LNG1 + (LNG2 - LNG1) / 10);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        fix(lm, OFF_LAT, OFF_LNG);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals("您已偏离路线", ShadowToast.getTextOfLatestToast());
        back(c, com.baidu.walknavi.R.id.remain_distance, "1.3公里");

        // by bike: the notice in the banner, then the new route's way to the end counted down to arrival
        fix(lm, LAT1, LNG1);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:Harbor Station|latlng:" + LAT1 + "," + LNG1
                + "&destination=name:Fresh Mart|latlng:" + LAT2 + "," + LNG2 + "&src=other&mode=riding");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.normal_navi_btn) != null
                && root.findViewById(R.id.normal_navi_btn).isShown() && texts(root).contains("3.1公里")));
        root.findViewById(R.id.normal_navi_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())));
        fix(lm, LAT1 + (LAT2 - LAT1) / 10, LNG1 + (LNG2 - LNG1) / 10);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertTrue(texts(c.get().findViewById(com.baidu.walknavi.R.id.guide_view)).contains("前方2800米"));
        fix(lm, OFF_LAT, OFF_LNG);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals("您已偏离路线", texts(c.get().findViewById(com.baidu.walknavi.R.id.guide_view)));
        back(c, com.baidu.walknavi.R.id.guide_view, "前方1259米");
    }

    /** From the point off the route to the end in ten fixes: half way the given way is left; then the result shows. */
    private static void back(ActivityController<MapsActivity> c, int view, String half) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int k = 1; k <= 10; k++) {
            fix(lm, OFF_LAT + (LAT2 - OFF_LAT) * k / 10, OFF_LNG + (LNG2 - OFF_LNG) * k / 10);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            String left = k < 10 ? texts(c.get().findViewById(view)) : "";
            assertTrue(left, k != 5 || left.contains(half));
        }
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
    }
}
