package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.BikeGuidanceSecondRouteTest.ride;
import static com.baidu.baiduwalknavi.navigation.BikeGuidanceSecondRouteTest.tapBikeNavi;
import static org.junit.Assert.assertEquals;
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
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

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

/**
 * Three bike rides in one start with Back to the bike result between them, in Harbor City, in Lakeside and in Harbor
 * City again, each guided from its start to arrival; a Harbor City ride from Lakeside is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeGuidanceAfterBackTest {
    @Test
    public void bikeRoutesWithBackBetweenEachGuideFromTheirStart() throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        GeoPoint noodle = MapUtils.mc2ll(new GeoPoint(4819794, 12948838));
        GeoPoint inn = MapUtils.mc2ll(new GeoPoint(4820761, 12950584));
        GeoPoint cafe = MapUtils.mc2ll(new GeoPoint(3640000, 13520300));
        GeoPoint willow = MapUtils.mc2ll(new GeoPoint(3640761, 13520584));
        GeoPoint bean = MapUtils.mc2ll(new GeoPoint(4820351, 12949616));
        GeoPoint pier = MapUtils.mc2ll(new GeoPoint(4819248, 12951181));

        tapBikeNavi(c, lm, noodle.getLatitude(), noodle.getLongitude(), link("Golden Noodle House", noodle, "Seaview Inn", inn), "1.5公里");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ride(c, lm, noodle.getLatitude(), noodle.getLongitude(), inn.getLatitude(), inn.getLongitude(), "768米");
        back(c);

        tapBikeNavi(c, lm, cafe.getLatitude(), cafe.getLongitude(), link("Lakeview Cafe", cafe, "Willow Restaurant", willow), "695米");
        ride(c, lm, cafe.getLatitude(), cafe.getLongitude(), willow.getLatitude(), willow.getLongitude(), "348米");
        back(c);

        tapBikeNavi(c, lm, bean.getLatitude(), bean.getLongitude(), link("Morning Bean Cafe", bean, "Old Pier Seafood", pier), "1.5公里");
        ride(c, lm, bean.getLatitude(), bean.getLongitude(), pier.getLatitude(), pier.getLongitude(), "737米");
        back(c);

        // a Harbor City ride with the user in Lakeside: refused
        tapBikeNavi(c, lm, cafe.getLatitude(), cafe.getLongitude(), "baidumap://map/direction?origin=name:Harbor Station|latlng:39.6891,116.3129"
                + "&destination=name:Fresh Mart|latlng:39.6880,116.3492&src=other&mode=riding", "3.1公里");
        assertTrue(ProgramStart.waitUntil(() -> "You are far from the start point".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(BikeNaviPage.class.getName(), ProgramStart.topPage());
    }

    private static String link(String from, GeoPoint a, String to, GeoPoint b) {
        return "baidumap://map/direction?origin=name:" + from + "|latlng:" + a.getLatitude() + "," + a.getLongitude()
                + "&destination=name:" + to + "|latlng:" + b.getLatitude() + "," + b.getLongitude() + "&src=other&mode=riding";
    }

    /** Back from the ride's result page to the bike result. */
    private static void back(ActivityController<MapsActivity> c) {
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
    }
}
