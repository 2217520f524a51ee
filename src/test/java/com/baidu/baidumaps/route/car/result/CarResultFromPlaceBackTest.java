package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A place's 路线 opens the car result from the user's location; one Back returns to the place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarResultFromPlaceBackTest {
    @Test
    public void oneBackFromTheCarResultShowsThePlaceAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        fix(39.70, 116.36);
        StorageSettings.getInstance().reInitialize(first.get());
        // the start step that brings the navigation engine up
        NavMapAdapter.getInstance().initNaviEngine(first.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        first.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        // started again, located: the place, its 路线, Back
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc001&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "12 Quay Street, Harbor City")));
        c.get().findViewById(R.id.rl_route_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "行驶2876米到达Bluebird Cafe")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);

        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
        assertTrue(shown(root, "12 Quay Street, Harbor City"));
        assertTrue(!shown(root, "行驶2876米到达Bluebird Cafe"));
    }

    /** A text view with this text is shown. */
    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
