package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Realtime buses on a transit result in Harbor City. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeBusResultTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * In Harbor City (realtime bus) each bus plan of a transit result shows its first line's next
     * bus once the realtime answer comes (here asked by the detail's refresh); asked again a minute
     * later, it gives the next bus for that time. Harbor Station → Harbor Tower has two plans, the
     * lines 2路 (every 12 minutes) and 1路 (every 8).
     */
    @Test
    public void busPlansShowTheirNextBus() throws Exception {
        // the run takes the time zone where it is now midday, so both lines (1路 06:00-22:30, 2路 06:30-21:00) run at any hour
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(23 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 11)));
        // in a new start: the frames of the refresh's wait move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Harbor Tower&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor No.1 School上车")));

        String first = refreshedNextBus(c, root);
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        List<String> plans = texts(root);
        assertTrue(plans.toString(), plans.stream().anyMatch(t -> t.matches("1路[1-8]分钟后到")));
        assertTrue(plans.toString(), plans.stream().anyMatch(t -> t.matches("2路([1-9]|1[0-2])分钟后到")));
        assertTrue(first, first.matches("[12]路\\d+分钟后到(Harbor Station|Harbor No.1 School)站"));

        LocalTime asked = LocalTime.now();
        while (LocalTime.now().getMinute() == asked.getMinute() || LocalTime.now().getSecond() < 2) {
            Thread.sleep(200);
        }
        String later = refreshedNextBus(c, root);
        assertTrue(later, later.matches("[12]路\\d+分钟后到(Harbor Station|Harbor No.1 School)站") && !later.equals(first));
    }

    /** Opens the first plan's detail, taps its ride's realtime refresh and gives the ride's realtime text when refreshed. */
    private static String refreshedNextBus(ActivityController<MapsActivity> c, View root) throws Exception {
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listview_busroute);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View step = list.getAdapter().getView(i, null, list);
            View refresh = step.findViewById(R.id.busresult_rl_refreshicon);
            if (refresh != null && refresh.getVisibility() == View.VISIBLE) {
                ShadowToast.reset();
                refresh.performClick();
                assertTrue(ProgramStart.waitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast())));
                return ((TextView) step.findViewById(R.id.tv_rtbus)).getText().toString();
            }
        }
        throw new AssertionError("no realtime ride");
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
