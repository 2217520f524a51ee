package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The toolbox's distance measuring: each tap on the map adds a point, the total shows, undo takes the last one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CalDisPageTest {

    private static void tap(MapGLSurfaceView map, int x, int y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is told once no second tap follows.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tapsOnTheMapAddPointsAndTheTotalDistanceShows() throws Exception {
        MapsActivity activity = ProgramStart.fromLauncher().get();
        // The toolbox component's "calc_distance_page" opens the page so (MainComEntity); the component
        // platform itself is loaded only after the start's delayed steps, which the first-commit
        // signature check ends first under the test runner.
        TaskManagerFactory.getTaskManager().navigateTo(activity, CalDisPage.class.getName(), null);
        assertTrue(ProgramStart.waitUntil(() -> CalDisPage.class.getName().equals(ProgramStart.topPage())));
        TextView total = (TextView) activity.findViewById(R.id.total_dis_tv);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertEquals("", total.getText().toString());
        assertFalse(activity.findViewById(R.id.caldis_btn_back).isEnabled());

        tap(map, 40, 100);
        assertEquals("one point, no distance yet", "", total.getText().toString());
        tap(map, 240, 100);
        String two = total.getText().toString();
        assertFalse(two.isEmpty());
        tap(map, 240, 400);
        String three = total.getText().toString();
        assertNotEquals(two, three);

        activity.findViewById(R.id.caldis_btn_back).performClick();
        assertEquals("undo takes the last point back", two, total.getText().toString());
        activity.findViewById(R.id.caldis_btn_right).performClick();
        assertEquals("", total.getText().toString());
        assertFalse(activity.findViewById(R.id.caldis_btn_back).isEnabled());
    }
}
