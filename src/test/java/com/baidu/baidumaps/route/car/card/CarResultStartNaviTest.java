package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** "Start navigation" on a car route result: guidance opens on the route planned for the result's points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarResultStartNaviTest {
    @Test
    public void startButtonOpensGuidanceForTheRoute() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        fix(39.78, 116.31);

        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&src=other&mode=driving&destination=name:B|latlng:39.80,116.36");
        assertTrue(ProgramStart.waitUntil(() -> startButton(c) != null));
        startButton(c).performClick();

        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        // about 4.8 km from A to B
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("剩余4.8公里")));
    }

    static View startButton(ActivityController<MapsActivity> c) {
        List<View> found = new ArrayList<View>();
        find(c.get().getWindow().getDecorView(), found);
        for (View v : found) {
            if (v.isShown() && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    private static void find(View v, List<View> out) {
        if (v.getId() == R.id.route_nav_btn) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    static List<String> texts(ActivityController<MapsActivity> c) {
        List<String> out = new ArrayList<String>();
        collect(c.get().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
