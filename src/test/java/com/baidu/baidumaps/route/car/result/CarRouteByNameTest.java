package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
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

/** A car route between two names without points: the planner has the server find the places. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarRouteByNameTest {
    @Test
    public void namesArePlannedBetweenTheirPlaces() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));

        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Tower&destination=West Hill Park"
                + "&mode=driving&region=Harbor City&src=other");
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.car_first_distance).length() > 0));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);
        // 5317 m between the two places of places.json: the faster plan 1.4 times it, the shorter 1.2
        assertEquals("7.4公里", text(c, R.id.car_first_distance));
        assertEquals("6.4公里", text(c, R.id.car_second_distance));
        assertTrue(text(c, R.id.car_first_time).length() > 0);
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) c.get().getWindow().getDecorView().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
