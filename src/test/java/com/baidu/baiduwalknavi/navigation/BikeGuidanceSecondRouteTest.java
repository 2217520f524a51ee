package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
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

/** Two bike rides in one start (a new start), Bluebird Cafe → City Central Hospital, then Harbor Station → Fresh Mart, each guided from its start to arrival; a start far from the route is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeGuidanceSecondRouteTest {
    private static final String HARBOR_TO_MART = "baidumap://map/direction?origin=name:Harbor Station|latlng:39.6891,116.3129"
            + "&destination=name:Fresh Mart|latlng:39.6880,116.3492&src=other&mode=riding";

    @Test
    public void twoBikeRoutesInOneStartEachGuideToArrival() throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // the first ride (the ride's notice accepted) to arrival
        View root = tapBikeNavi(c, lm, 39.683117, 116.334524,
                "baidumap://map/direction?origin=Bluebird Cafe&destination=City Central Hospital&src=other&mode=riding", "1.3公里");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ride(c, lm, 39.683117, 116.334524, 39.693929, 116.328047, "663米");

        // the second, the user at its start: its guidance counts its own way down to arrival
        tapBikeNavi(c, lm, 39.6891, 116.3129, HARBOR_TO_MART, "3.1公里");
        ride(c, lm, 39.6891, 116.3129, 39.6880, 116.3492, "1555米");
        assertEquals("3.1", ((TextView) root.findViewById(R.id.title_main)).getText().toString());

        // the same ride from another city: refused
        tapBikeNavi(c, lm, 31.056, 121.452, HARBOR_TO_MART, "3.1公里");
        assertTrue(ProgramStart.waitUntil(() -> "You are far from the start point".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(BikeNaviPage.class.getName(), ProgramStart.topPage());
    }

    /** The user at the point: the bike result of the URL shows the distance, 骑行导航 is tapped. */
    static View tapBikeNavi(ActivityController<MapsActivity> c, LocationManager lm, double lat, double lng, String url,
            String distance) throws Exception {
        fix(lm, lat, lng);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        ProgramStart.handTo(c, url);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.normal_navi_btn) != null
                && root.findViewById(R.id.normal_navi_btn).isShown() && texts(root).contains(distance)));
        assertEquals("骑行导航", ((TextView) root.findViewById(R.id.normal_navi_tv)).getText().toString());
        root.findViewById(R.id.normal_navi_btn).performClick();
        return root;
    }

    /** Guidance opens and follows ten fixes from the start to the end (half way the given distance left), then the result page shows. */
    static void ride(ActivityController<MapsActivity> c, LocationManager lm, double lat1, double lng1, double lat2,
            double lng2, String half) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())));
        for (int k = 0; k <= 10; k++) {
            fix(lm, lat1 + (lat2 - lat1) * k / 10, lng1 + (lng2 - lng1) * k / 10);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            String left = texts(c.get().findViewById(com.baidu.walknavi.R.id.guide_view));
            assertTrue(left, k != 5 || left.contains(half));
        }
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
    }
}
