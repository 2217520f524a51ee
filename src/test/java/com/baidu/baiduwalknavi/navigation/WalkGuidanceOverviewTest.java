package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.page.WbNaviResultPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.walknavi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk guidance Harbor Station → Fresh Mart, then West Hill Park → Old Pier Seafood (a new start): a touch on 查看全览 shows the whole route, 继续 follows again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkGuidanceOverviewTest {
    static final double LAT1 = 39.6891, LNG1 = 116.3129, LAT2 = 39.6880, LNG2 = 116.3492;

    @Test
    public void theOverviewShowsTheWholeRouteAndContinueFollowsAgain() throws Exception {
        ActivityController<MapsActivity> c = guide("Harbor", "Mart");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(ProgramStart.waitUntil(() -> map().overlooking == -50));
        overviewAndBack(c, LAT1, LNG1, LAT2, LNG2);
        arrive(LAT1, LNG1, LAT2, LNG2);

        // another walk, West Hill Park → Old Pier Seafood, the user at its start
        GeoPoint start = MapUtils.mc2ll(new GeoPoint(4822463, 12952919));
        GeoPoint end = MapUtils.mc2ll(new GeoPoint(4819248, 12951181));
        guide(c, start.getLatitude(), start.getLongitude(),
                "baidumap://map/direction?origin=West Hill Park&destination=Old Pier Seafood&src=other&mode=walking", "2.8公里");
        assertTrue(ProgramStart.waitUntil(() -> map().overlooking == -50));
        overviewAndBack(c, start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
        arrive(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
    }

    /** The walker at the start: 查看全览 shows the route from end to end, north up and flat; 继续 follows the walker again. */
    private static void overviewAndBack(ActivityController<MapsActivity> c, double lat1, double lng1, double lat2, double lng2) {
        TextView word = c.get().findViewById(R.id.bnav_rg_bar_text);
        assertEquals("查看全览", word.getText().toString());
        float level = map().level;
        touch(c, word);
        assertEquals("继续", word.getText().toString());
        assertTrue(map().level < level);
        assertEquals(0, map().overlooking);
        MapStatus.GeoBound shown = MapViewFactory.getInstance().getMapView().getGeoRound();
        for (GeoPoint p : new GeoPoint[] {MapUtils.ll2mc(new GeoPoint(lat1, lng1)), MapUtils.ll2mc(new GeoPoint(lat2, lng2))}) {
            assertTrue(p + " in " + shown.left + "," + shown.bottom + "," + shown.right + "," + shown.top,
                    shown.left <= p.getLongitude() && p.getLongitude() <= shown.right
                    && shown.bottom <= p.getLatitude() && p.getLatitude() <= shown.top);
        }

        touch(c, word);
        assertEquals("查看全览", word.getText().toString());
        assertEquals(level, map().level, 0);
        assertEquals(-50, map().overlooking);
        assertOn(lat1, lng1);
    }

    /** A finger down and up on the middle of the view where the screen shows it. */
    private static void touch(ActivityController<MapsActivity> c, View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        c.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        c.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A new start, the user at Harbor Station: the walk to Fresh Mart (named as given) guided. */
    static ActivityController<MapsActivity> guide(String from, String to) throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        guide(c, LAT1, LNG1, "baidumap://map/direction?origin=name:" + from + "|latlng:" + LAT1 + "," + LNG1
                + "&destination=name:" + to + "|latlng:" + LAT2 + "," + LNG2 + "&src=other&mode=walking", "3.1公里");
        return c;
    }

    /** The user at the point: the walk result of the URL shows the distance, 开始导航 (and the walk's notice, when shown, 同意) guides it. */
    static void guide(ActivityController<MapsActivity> c, double lat, double lng, String url, String distance) throws Exception {
        fix((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE), lat, lng);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        ProgramStart.handTo(c, url);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(com.baidu.BaiduMap.R.id.normal_navi_btn) != null
                && root.findViewById(com.baidu.BaiduMap.R.id.normal_navi_btn).isShown() && texts(root).contains(distance)));
        root.findViewById(com.baidu.BaiduMap.R.id.normal_navi_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BWalkNaviPage.class.getName().equals(ProgramStart.topPage())
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(ProgramStart.waitUntil(() -> BWalkNaviPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** On from the point to the end in ten fixes: the walk's result shows. */
    static void arrive(double lat1, double lng1, double lat2, double lng2) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int k = 1; k <= 10; k++) {
            fix(lm, lat1 + (lat2 - lat1) * k / 10, lng1 + (lng2 - lng1) * k / 10);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        }
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
    }

    static MapStatus map() {
        return MapViewFactory.getInstance().getMapView().getMapStatus();
    }

    /** The map's centre within 2 m of the point. */
    static void assertOn(double lat, double lng) {
        GeoPoint p = MapUtils.ll2mc(new GeoPoint(lat, lng));
        assertEquals(p.getLongitude(), map().centerPtX, 2);
        assertEquals(p.getLatitude(), map().centerPtY, 2);
    }
}
