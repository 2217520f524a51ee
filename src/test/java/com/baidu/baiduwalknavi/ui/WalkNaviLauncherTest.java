package com.baidu.baiduwalknavi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.walknavi.WNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk navigation from another program's URL: disclaimer, engine start, plan from the points, guidance page, the walk counted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkNaviLauncherTest {
    @Test
    public void walkNaviUrlPlansFromThePointsAndOpensTheGuidance() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/walknavi?origin=39.915,116.404&destination=39.925,116.414&src=other");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(ProgramStart.waitUntil(() -> BWalkNaviPage.class.getName().equals(ProgramStart.topPage())));
        // about 1.4 km between the two points, walked at 1.2 m/s
        int distance = WNavigator.getInstance().getDataModelMgr().getTotalDistance();
        assertTrue("distance " + distance, distance > 1300 && distance < 1500);
        assertEquals(Math.round(distance / 1.2), WNavigator.getInstance().getDataModelMgr().getTotalTime(), 1);

        // walking: the GPS fixes along the way count into the walk's distance and calories
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int k = 0; k <= 10; k++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.915 + k * 0.001);
            fix.setLongitude(116.404 + k * 0.001);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        JSONObject count = new JSONObject(WNavigator.getInstance().GetWalkCountData());
        assertEquals(distance, count.getDouble("dDistance"), 15);
        assertTrue(count.getDouble("fCalorie") > 0);
        assertTrue(count.getDouble("fAverageSpeed") > 10 && count.getDouble("fAverageSpeed") < 15);
    }
}
