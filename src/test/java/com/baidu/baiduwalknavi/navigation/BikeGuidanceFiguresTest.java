package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import com.baidu.BaiduMap.R;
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

import java.util.concurrent.TimeUnit;

/** Bike guidance Harbor Station → Fresh Mart (a new start): a minute a fix at 18.7 km/h, the speed circle shows the speed, a tap on it the ride's figures, another hides them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeGuidanceFiguresTest {
    private static final double LAT1 = 39.6891, LNG1 = 116.3129, LAT2 = 39.6880, LNG2 = 116.3492;

    @Test
    public void aTapOnTheSpeedCircleShowsAndHidesTheRidesFigures() throws Exception {
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        fix(lm, 0);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:Harbor Station|latlng:" + LAT1 + "," + LNG1
                + "&destination=name:Fresh Mart|latlng:" + LAT2 + "," + LNG2 + "&src=other&mode=riding");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.normal_navi_btn) != null
                && root.findViewById(R.id.normal_navi_btn).isShown() && texts(root).contains("3.1公里")));
        root.findViewById(R.id.normal_navi_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())));

        // three fixes a minute apart, each 311 m on, 45 m above the sea
        for (int k = 0; k <= 3; k++) {
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            fix(lm, k);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        }
        View circle = c.get().findViewById(com.baidu.walknavi.R.id.guide_circle);
        View avg = c.get().findViewById(com.baidu.walknavi.R.id.drawer_avgspeed);
        assertTrue(circle.isShown());
        assertEquals("18.7", texts(circle));
        assertFalse(avg.isShown());

        circle.performClick();
        assertTrue(avg.isShown());
        double average = Double.parseDouble(((TextView) avg).getText().toString());
        assertTrue("" + average, average > 10 && average < 18.7);
        assertEquals("18.7", text(c, com.baidu.walknavi.R.id.drawer_maxspeed));
        assertEquals("28", text(c, com.baidu.walknavi.R.id.drawer_calorie));
        assertEquals("45", text(c, com.baidu.walknavi.R.id.drawer_altitude));

        circle.performClick();
        assertFalse(avg.isShown());
        assertEquals("18.7", texts(circle));
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView tv = c.get().findViewById(id);
        assertTrue(tv.isShown());
        return tv.getText().toString();
    }

    /** The k-th of ten fixes along the way, at 5.2 m/s. */
    private static void fix(LocationManager lm, int k) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT1 + (LAT2 - LAT1) * k / 10);
        fix.setLongitude(LNG1 + (LNG2 - LNG1) * k / 10);
        fix.setAccuracy(5);
        fix.setSpeed(5.2f);
        fix.setAltitude(45);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }
}
