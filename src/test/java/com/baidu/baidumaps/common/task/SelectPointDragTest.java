package com.baidu.baidumaps.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.scenefw.ScenePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Choosing a point on the map by dragging it: each drag's centre gives its own address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SelectPointDragTest {
    @Test
    public void eachDragShowsTheNewCentresAddress() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        root.findViewById(R.id.home_route_btn).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.route_search_input_end_text).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.mapselect_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SelectPointPage.class.getName(), ProgramStart.topPage());
        TextView title = (TextView) root.findViewById(R.id.tv_add_title);

        // The finger 190 px right and 90 px up takes the start centre (12958160, 4825907) west and
        // south, 64 map units a pixel at level 12: near Lighthouse Museum.
        drag(root, 100, 200, 290, 110);
        assertTrue(ProgramStart.waitUntil(() -> "3 Cape Road, Harbor City".contentEquals(title.getText())));
        // Then 50 px left and 150 px down: north, near Riverside Cinema.
        drag(root, 200, 100, 150, 250);
        assertTrue(ProgramStart.waitUntil(() -> "61 River Walk, Harbor City".contentEquals(title.getText())));

        root.findViewById(R.id.btn_comfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
        assertEquals("61 River Walk, Harbor City",
                ((TextView) root.findViewById(R.id.route_search_input_end_text)).getText().toString());
    }

    /** A finger put down at (x0, y0), moved in five steps to (x1, y1) and lifted. */
    private static void drag(View root, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5f, y0 + (y1 - y0) * i / 5f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
