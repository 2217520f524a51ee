package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A second transit URL handed over the open bus detail page: its own plans, its detail, its arrival reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusDetailSecondUrlTest {
    @Test
    public void secondUrlOverTheDetailShowsItsOwnPlansAndDetail() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Frames only when the test clock moves: the job runs before the signature check ends the program.
        ShadowChoreographer.setPaused(true);
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:Harbor Station|latlng:39.6891,116.3129"
                + "&destination=name:Fresh Mart|latlng:39.6880,116.3492&mode=transit&src=other");
        assertTrue(frames(() -> texts(root).contains("Harbor Station上车")));
        tapFirstPlan(root);
        assertTrue(frames(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));

        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:Harbor No.1 School|latlng:39.6729,116.3090"
                + "&destination=name:North Gate|latlng:39.6675,116.3414&mode=transit&src=other");
        assertTrue(frames(() -> texts(root).contains("Harbor No.1 School上车")));
        assertTrue(texts(root).contains("2路") && !texts(root).contains("Harbor Station上车"));
        tapFirstPlan(root);
        assertTrue(frames(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())
                && texts(root).contains("到 North Gate") && texts(root).contains("从 Harbor No.1 School")));

        // the reminder sets on this plan and cancels again
        assertEquals("[到站提醒]", texts(arrivalButton(root)).toString());
        arrivalButton(root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[取消提醒]", texts(arrivalButton(root)).toString());
        assertEquals(1, notifications(c));
        arrivalButton(root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[到站提醒]", texts(arrivalButton(root)).toString());
        assertEquals(0, notifications(c));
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

    private static void tapFirstPlan(View root) {
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
    }

    private static int notifications(ActivityController<MapsActivity> c) {
        NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    /** The reminder button: the footer of the shown plan's step list. */
    private static View arrivalButton(View v) {
        if (v instanceof ListView && v.getId() == R.id.listview_busroute) {
            ListView l = (ListView) v;
            return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = arrivalButton(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
