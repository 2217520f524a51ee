package com.baidu.baiduwalknavi.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.page.WbNaviResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 开始导航 on a walk result: guidance opens, the fixes lower the distance left, arrival shows the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkNaviStarterTest {
    private static final double LAT1 = 39.6891, LNG1 = 116.3129, LAT2 = 39.6880, LNG2 = 116.3492;

    @Test
    public void walkResultStartsTheGuidanceToArrival() throws Exception {
        guideFromResult("walking", "开始导航", BWalkNaviPage.class.getName(), com.baidu.walknavi.R.id.remain_distance);
    }

    /** From the mode's result (Harbor Station → Fresh Mart, the user at the start), its navigation button (labelled as given) to the result page. */
    static void guideFromResult(String mode, String button, String naviPage, int distanceView) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        fix(lm, 0);
        View root = startGuidance(c, "baidumap://map/direction?origin=name:Harbor Station|latlng:" + LAT1 + "," + LNG1
                + "&destination=name:Fresh Mart|latlng:" + LAT2 + "," + LNG2 + "&src=other&mode=" + mode, button, "3.1公里", naviPage);

        // as the result: 3.1 km left at the start, half of it half way (the walk shows it in km, the ride in metres)
        for (int k = 0; k <= 10; k++) {
            fix(lm, k);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            String left = texts(c.get().findViewById(distanceView));
            assertTrue(left, k != 0 || left.contains("3.1公里") || left.contains("3111米"));
            assertTrue(left, k != 5 || left.contains("1.6公里") || left.contains("1555米"));
        }
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("3.1", ((TextView) root.findViewById(R.id.title_main)).getText().toString());
    }

    /** The user at the start (location on): the mode's result of the URL shows the distance, its navigation button (labelled as given) opens the guidance. */
    static View startGuidance(ActivityController<MapsActivity> c, String url, String button, String distance,
            String naviPage) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        ProgramStart.handTo(c, url);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.normal_navi_btn) != null && root.findViewById(R.id.normal_navi_btn).isShown()));
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains(distance)));
        assertEquals(button, ((TextView) root.findViewById(R.id.normal_navi_btn).findViewById(R.id.normal_navi_tv)).getText().toString());
        root.findViewById(R.id.normal_navi_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> naviPage.equals(ProgramStart.topPage())));
        return root;
    }

    /** The k-th of ten fixes along the way from the start to the end. */
    private static void fix(LocationManager lm, int k) {
        fix(lm, LAT1 + (LAT2 - LAT1) * k / 10, LNG1 + (LNG2 - LNG1) * k / 10);
    }

    /** A GPS fix at the point (location allowed, GPS on). */
    static void fix(LocationManager lm, double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
