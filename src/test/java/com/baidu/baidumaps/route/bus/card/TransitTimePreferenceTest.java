package com.baidu.baidumaps.route.bus.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.entity.pb.Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A transit result plans again for each preference and a new departure time picked on its card, for two trips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TransitTimePreferenceTest {
    private static final String BUS = "1路";
    private static final String SCHOOL_BUS = "2路";
    private static final String SUBWAY = "地铁1号线";

    @Test
    public void eachPreferenceAndANewTimePlanTwoTripsAgain() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // preferences in the order of the card's list after 推荐线路: 时间短, 少换乘, 少步行, 地铁优先, 不坐地铁, then 推荐线路
        trip(c, "Harbor Station", "Fresh Mart", new List[] {
                lines(BUS, SUBWAY, SCHOOL_BUS), lines(SUBWAY, SCHOOL_BUS, BUS), lines(BUS, SUBWAY, SCHOOL_BUS),
                lines(SUBWAY, BUS, SCHOOL_BUS), lines(BUS, SCHOOL_BUS), lines(BUS, SUBWAY, SCHOOL_BUS)});
        // the second trip after a new start (the program left the screen, started again from the launcher)
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        c = ProgramStart.fromLauncher();
        trip(c, "Harbor No.1 School", "North Gate", new List[] {
                lines(SCHOOL_BUS, BUS, SUBWAY), lines(BUS, SUBWAY, SCHOOL_BUS), lines(SCHOOL_BUS, BUS, SUBWAY),
                lines(SUBWAY, SCHOOL_BUS, BUS), lines(SCHOOL_BUS, BUS), lines(SCHOOL_BUS, BUS, SUBWAY)});
    }

    /** A preference picked, then Back before its plans come: they come to a card already left, and the map page stays. */
    @Test
    public void plansComingAfterTheResultIsLeftLeaveTheMapPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Fresh Mart&mode=transit&src=other");
        assertTrue(ProgramStart.waitUntil(() -> shown(root)));
        Bus shownPlans = BusRouteManager.getInstance().bus;
        root.findViewById(R.id.rl_prefer_btn).performClick();
        ListView prefs = (ListView) root.findViewById(R.id.bus_preferences_listview);
        prefs.performItemClick(null, 1, 1);
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> BusRouteManager.getInstance().bus != shownPlans));
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    private static void trip(ActivityController<MapsActivity> c, String from, String to, List<String>[] plans) throws Exception {
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=" + from + "&destination=" + to + "&mode=transit&src=other");
        assertTrue(ProgramStart.waitUntil(() -> shown(root) && plans[5].equals(plans(root))));
        String[] names = {"时间短", "少换乘", "少步行", "地铁优先", "不坐地铁", "推荐线路"};
        for (int i = 0; i < names.length; i++) {
            root.findViewById(R.id.rl_prefer_btn).performClick();
            ListView prefs = (ListView) root.findViewById(R.id.bus_preferences_listview);
            int position = (i + 1) % names.length;
            assertEquals(names[i], texts(prefs.getAdapter().getView(position, null, prefs)).get(0));
            prefs.performItemClick(null, position, position);
            String name = names[i];
            // the toolbar names the answer's preference (the subway ones shortened)
            String label = name.equals("地铁优先") ? "坐地铁" : name.equals("不坐地铁") ? "非地铁" : name;
            assertTrue(ProgramStart.waitUntil(() -> shown(root) && label.equals(text(root, R.id.tv_prefer))));
            assertEquals(name, plans[i], plans(root));
        }

        // tomorrow 08:30
        root.findViewById(R.id.rl_timer_btn).performClick();
        ViewGroup picker = (ViewGroup) root.findViewById(R.id.bus_inner_timerpickview);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(1);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(8);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(2)).setValue(30);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String when = new SimpleDateFormat("MM月dd日").format(tomorrow.getTime()) + " 08:30出发";
        assertTrue(ProgramStart.waitUntil(() -> shown(root) && when.equals(text(root, R.id.tv_time))));
        assertEquals(plans[5], plans(root));
        // a preference then keeps the time
        root.findViewById(R.id.rl_prefer_btn).performClick();
        ListView prefs = (ListView) root.findViewById(R.id.bus_preferences_listview);
        prefs.performItemClick(null, 2, 2);
        assertTrue(ProgramStart.waitUntil(() -> shown(root) && "少换乘".equals(text(root, R.id.tv_prefer))));
        assertEquals(when, text(root, R.id.tv_time));
        assertEquals(plans[1], plans(root));
    }

    private static List<String> lines(String... names) {
        return Arrays.asList(names);
    }

    /** The plan list shows (no loading). */
    private static boolean shown(View root) {
        View list = root.findViewById(R.id.listview_navresult_busroute);
        return list != null && list.isShown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The line of each plan the list shows, in order. */
    private static List<String> plans(View root) {
        ListView list = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        List<String> out = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            List<String> shown = texts(list.getAdapter().getView(i, null, list));
            for (String line : new String[] {BUS, SCHOOL_BUS, SUBWAY}) {
                if (shown.contains(line)) {
                    out.add(line);
                }
            }
        }
        return out;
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
