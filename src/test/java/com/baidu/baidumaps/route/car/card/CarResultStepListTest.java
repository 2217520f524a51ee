package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.ScenePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The car result's step list: each plan's own steps, following the plan tabs; a step opens its segment page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarResultStepListTest {
    private static final String DIRECTION = "baidumap://map/direction?mode=driving&region=Harbor City&src=other";

    @Test
    public void eachPlanListsItsStepsAndAStepOpensItsSegment() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // Frames only when the test clock moves: the job runs before the signature check ends the program.
        ShadowChoreographer.setPaused(true);
        View root = c.get().getWindow().getDecorView();

        ProgramStart.handTo(c, DIRECTION + "&origin=West Hill Park&destination=Old Pier Seafood");
        assertTrue(frames(() -> steps(root).size() >= 3));
        List<String> first = steps(root);
        assertEquals("起点(West Hill Park)", first.get(0));
        assertEquals("终点(Old Pier Seafood)", first.get(first.size() - 1));

        // the second plan's tab lists that plan's steps (the stand-in's plans share their one step)
        root.findViewById(R.id.car_route_second).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(first, steps(root));

        ListView list = list(root);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        assertTrue(frames(() -> RouteResultDetailSegmentMapPage.class.getName().equals(ProgramStart.topPage())));
        c.get().onBackPressed();
        assertTrue(frames(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        assertEquals(first, steps(root));

        ProgramStart.handTo(c, DIRECTION + "&origin=Harbor Station&destination=Fresh Mart Supermarket");
        assertTrue(frames(() -> steps(root).contains("终点(Fresh Mart Supermarket)")));
        assertEquals("起点(Harbor Station)", steps(root).get(0));
        assertNotEquals(first.get(1), steps(root).get(1));
    }

    /** Runs the main thread, a frame now and then, until the condition holds. */
    private static boolean frames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 1; i <= 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (i % 5 == 0) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The shown step list. */
    private static ListView list(View v) {
        if (v instanceof ListView && v.getId() == R.id.listview_navresult_route && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown list's step rows (the footer left out). */
    private static List<String> steps(View root) {
        List<String> out = new ArrayList<String>();
        ListView list = list(root);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row));
        }
        return out;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            sb.append(child instanceof TextView ? ((TextView) child).getText() : text(child));
        }
        return sb.toString();
    }
}
