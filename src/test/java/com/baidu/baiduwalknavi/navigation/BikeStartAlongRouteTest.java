package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.BikeGuidanceSecondRouteTest.ride;
import static com.baidu.baiduwalknavi.navigation.BikeGuidanceSecondRouteTest.tapBikeNavi;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;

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

/** 骑行导航 with the user 300 m along the bike route Harbor Station → Fresh Mart guides from there; 80 km away it is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeStartAlongRouteTest {
    private static final String HARBOR_TO_MART = "baidumap://map/direction?origin=name:Harbor Station|latlng:39.6891,116.3129"
            + "&destination=name:Fresh Mart|latlng:39.6880,116.3492&src=other&mode=riding";

    @Test
    public void aUserAlongTheRouteIsGuidedFromThereOneFarAwayIsRefused() throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // 300 m along the 3.1 km route: guided from there, 2.8 km left (1.4 km half way)
        double lat = 39.6891 - 0.0011 * 0.097;
        double lng = 116.3129 + 0.0363 * 0.097;
        tapBikeNavi(c, lm, lat, lng, HARBOR_TO_MART, "3.1公里");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ride(c, lm, lat, lng, 39.6880, 116.3492, "1405米");

        // 80 km north of the route: refused
        tapBikeNavi(c, lm, 39.6891 + 0.72, 116.3129, HARBOR_TO_MART, "3.1公里");
        assertTrue(ProgramStart.waitUntil(() -> "You are far from the start point".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(BikeNaviPage.class.getName(), ProgramStart.topPage());
    }
}
