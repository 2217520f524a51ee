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
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;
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

/** Bike navigation from another program's URL: disclaimer accepted, plan from the points, guidance along the fixes to the end point, the result page with the ride counted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BikeNaviLauncherTest {
    @Test
    public void bikeNaviUrlPlansFromThePointsGuidesAndEndsAtTheResult() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bikenavi?origin=39.915,116.404&destination=39.925,116.414&src=other");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())));
        // about 1.4 km between the two points, ridden at 4 m/s
        int distance = WNavigator.getInstance().getDataModelMgr().getTotalDistance();
        assertTrue("distance " + distance, distance > 1300 && distance < 1500);
        assertEquals(Math.round(distance / 4.0), WNavigator.getInstance().getDataModelMgr().getTotalTime(), 1);
        // the first ride shows its guide over the guidance; a tap puts it away
        View guide = c.get().findViewById(com.baidu.walknavi.R.id.first_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int k = 0; k <= 10; k++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.915 + k * 0.001);
            fix.setLongitude(116.404 + k * 0.001);
            fix.setAccuracy(5);
            fix.setSpeed(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (k == 5) {
                // the guidance's speed circle shows the fix's speed, 5 m/s in km/h
                TextView speed = (TextView) c.get().findViewById(com.baidu.walknavi.R.id.guidance_icon1);
                assertEquals("18.0", speed.getText().toString());
            }
        }
        // at the end point the guidance ends and the result page shows the ride
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        assertEquals(String.format("%.1f", distance / 1000.0), ((TextView) root.findViewById(R.id.title_main)).getText().toString());
        assertEquals("公里", ((TextView) root.findViewById(R.id.title_main_unit)).getText().toString());
        // calories of the way ridden, start to end (0.03 a metre)
        assertEquals(String.valueOf(Math.round(distance * 0.03)), ((TextView) root.findViewById(R.id.left_title_1)).getText().toString());
    }
}
