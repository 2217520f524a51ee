package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.page.WbNaviResultPage;
import com.baidu.walknavi.WNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** A bike ride's result page → share: the server keeps the ride and the share sheet gets its link, which gives that ride back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RideShareTest {
    @Test
    public void aBikeRideSharedReachesTheShareSheetWithTheLinkToThatRide() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapsActivity map = c.get();
        ProgramStart.handTo(c, "baidumap://map/bikenavi?origin=39.915,116.404&destination=39.925,116.414&src=other");
        assertTrue(ProgramStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BikeNaviPage.class.getName().equals(ProgramStart.topPage())));
        int distance = WNavigator.getInstance().getDataModelMgr().getTotalDistance();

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
        }
        assertTrue(ProgramStart.waitUntil(() -> WbNaviResultPage.class.getName().equals(ProgramStart.topPage())));

        map.findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent share = shadowOf(map).getNextStartedActivity();
        String url = share.getStringExtra("url_default");
        assertTrue(url, url.startsWith(System.getProperty("map.server") + "/foot-print/share.php?sid="));
        JSONObject kept;
        try (InputStream in = new URL(url).openStream()) {
            kept = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("custom", kept.getString("record_type"));
        JSONObject ride = kept.getJSONObject("record_data");
        assertEquals(distance, ride.getInt("distance"), 50);
        assertEquals(116.414, ride.getJSONObject("end_point").getDouble("lng"), 0.0005);
    }
}
