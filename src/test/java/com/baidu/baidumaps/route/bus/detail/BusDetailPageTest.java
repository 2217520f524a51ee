package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.logstatistics.LogStatisticsManager;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comjni.base.logstatistics.NALogStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A tapped transit plan opens its detail: walk to the station, the ride and its stops, walk on; the map shows the plan, a tapped step its segment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusDetailPageTest {
    @Test
    public void tappedPlanShowsItsSteps() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("地铁1号线")));
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));

        List<String> steps = steps(root);
        assertTrue(steps.contains("步行54米到达Harbor Station"));
        assertTrue(steps.contains("地铁1号线") && steps.contains("Central Hospital") && steps.contains("West Hill Park下车"));
        assertTrue(steps.contains("步行17米到达B"));

        // The map is fitted to the plan from A to B; a tapped ride opens its segment map, fitted to
        // the ride from Harbor Station (map x 12947892) to West Hill Park (12952919).
        assertTrue(ProgramStart.waitUntil(() -> centredBetween(MapUtils.ll2mc(new GeoPoint(39.6895, 116.3125)).getLongitude(),
                MapUtils.ll2mc(new GeoPoint(39.7000, 116.3580)).getLongitude())));
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.listview_busroute);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(ProgramStart.waitUntil(() -> RouteResultDetailSegmentMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(root).contains("Harbor Station到West Hill Park"));
        assertTrue(ProgramStart.waitUntil(() -> centredBetween(12947892, 12952919)));
    }

    @Test
    public void openedPlanLogsItsMapLoadOnce() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("地铁1号线")));
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));

        LogStatisticsManager.getInstance().saveLog();
        Field engine = LogStatisticsManager.class.getDeclaredField("nativeLogStatistics");
        engine.setAccessible(true);
        String logs = ((NALogStatistics) engine.get(LogStatisticsManager.getInstance())).getSavedLogs().toString();
        assertTrue(logs, logs.contains("|BusDMapPG.loadMap|{"));
    }

    /** The map's centre lies between the two map x values, at a level that shows a route (not the whole world). */
    private static boolean centredBetween(double x1, double x2) {
        MapStatus st = MapViewFactory.getInstance().getMapView().getMapStatus();
        return st.centerPtX > x1 && st.centerPtX < x2 && st.centerPtY > 4820000 && st.centerPtY < 4823000
                && st.level > 10 && st.level < 21;
    }

    /** The texts of the steps of the plans shown (each plan's step list). */
    private static List<String> steps(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof AdapterView && v.getId() == R.id.listview_busroute) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.addAll(texts(a.getView(i, null, (ViewGroup) v)));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(steps(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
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
