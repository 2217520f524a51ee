package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

/** Car plans asked from another program: the result shows distance and time planned for the points given, a later request as a fresh run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarRouteResultTest {
    private static final String DIRECTION = "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
            + "&src=other&mode=driving&destination=";

    @Test
    public void plansShowTheirOwnDistanceAndTime() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the start step that brings the navigation engine up
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));

        ProgramStart.handTo(c, DIRECTION + "name:B|latlng:39.80,116.36");
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.car_first_distance).length() > 0));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);
        String near = text(c, R.id.car_first_distance);
        String nearTime = text(c, R.id.car_first_time);
        assertTrue(nearTime.length() > 0);
        assertNotEquals(text(c, R.id.car_first_time), text(c, R.id.car_second_time));
        assertNotEquals(near, text(c, R.id.car_second_distance));

        // a second request with other points plans again (the card's search, qt=mcar)
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:D|latlng:39.70,116.35&src=other&mode=driving"
                + "&destination=name:A|latlng:39.78,116.31");
        assertTrue(ProgramStart.waitUntil(() -> !near.equals(text(c, R.id.car_first_distance))));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);
        String far = text(c, R.id.car_first_distance);
        assertTrue(far.length() > 0);

        // the first points again, handed to the running program: the plan a fresh run gave them
        ProgramStart.handTo(c, DIRECTION + "name:B|latlng:39.80,116.36");
        assertTrue(ProgramStart.waitUntil(() -> !text(c, R.id.car_first_distance).equals(far)));
        assertEquals(near, text(c, R.id.car_first_distance));
        assertEquals(nearTime, text(c, R.id.car_first_time));
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) c.get().getWindow().getDecorView().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
