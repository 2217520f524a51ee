package com.baidu.baidumaps.route.apollo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.bussearch.BusListScene;
import com.baidu.baidumaps.route.car.result.CarResultScene;
import com.baidu.baidumaps.route.footbike.scene.BikeRouteScene;
import com.baidu.baidumaps.route.footbike.scene.FootRouteScene;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** ⇅ on a result swaps the start and the end once and shows the swapped trip's plan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSwapTest {
    private static final String DIRECTION = "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
            + "&destination=name:B|latlng:39.7000,116.3580&src=other&mode=";

    @Test
    public void eachModeSwapsOnceAndShowsTheSwappedTrip() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the start step that brings the navigation engine up
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // mode, what its result shows, what the swapped trip's result shows, its scene
        Object[][] modes = {
            {"driving", "到达B", "到达A", CarResultScene.class},
            {"walking", "56分钟", "56分钟", FootRouteScene.class},
            {"riding", "16分钟", "16分钟", BikeRouteScene.class},
            {"transit", "Harbor Station上车", "Fresh Mart上车", BusListScene.class},
        };
        for (Object[] mode : modes) {
            if (mode != modes[0]) {
                // each mode after a new start (the program ends behind the signature check)
                c.get().onBackPressed();
                NearbyAfterNewStartTest.leave();
                ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
                c = ProgramStart.fromLauncher();
            }
            View root = c.get().getWindow().getDecorView();
            ProgramStart.handTo(c, DIRECTION + mode[0]);
            assertTrue(ProgramStart.waitUntil(() -> texts(root).toString().contains((String) mode[1])));
            swap(root);
            assertTrue(ProgramStart.waitUntil(() -> texts(root).toString().contains((String) mode[2])));
            assertTrue(((Class<?>) mode[3]).isInstance(SceneManager.getInstance().getCurrentScene()));
        }
    }

    /** Taps ⇅ and lets its animation run; the fields show the trip swapped. */
    private static void swap(View root) {
        TextView start = (TextView) root.findViewById(R.id.route_search_input_start_text);
        TextView end = (TextView) root.findViewById(R.id.route_search_input_end_text);
        String from = start.getText().toString();
        String to = end.getText().toString();
        root.findViewById(R.id.route_search_input_exchange).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(to, start.getText().toString());
        assertEquals(from, end.getText().toString());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
