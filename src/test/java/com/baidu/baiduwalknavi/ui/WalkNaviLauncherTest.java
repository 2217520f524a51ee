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
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.page.WbNaviResultPage;
import com.baidu.walknavi.WNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk navigation from another program's URL: disclaimer, engine start, plan from the points, guidance along the fixes to the end point, the result page with the walk counted. */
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
        // AR walking needs the rotation-vector sensor, which this phone lacks: the AR entry stays hidden
        assertEquals(View.GONE, c.get().findViewById(com.baidu.walknavi.R.id.ar_entry).getVisibility());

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
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (k == 5) {
                // half way the guidance shows what remains: about 700 m
                TextView remain = (TextView) c.get().findViewById(com.baidu.walknavi.R.id.remain_distance);
                assertTrue(remain.getText().toString(), remain.getText().toString().matches("7[01]\\d米"));
            }
        }
        // at the end point the guidance ends and the result page shows the walk
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        assertEquals(String.format("%.1f", distance / 1000.0), ((TextView) root.findViewById(R.id.title_main)).getText().toString());
        assertEquals("公里", ((TextView) root.findViewById(R.id.title_main_unit)).getText().toString());
        // calories of the way walked, start to end (0.06 a metre)
        assertEquals(String.format("%.1f", distance * 0.06), ((TextView) root.findViewById(R.id.left_title_1)).getText().toString());
    }
}
