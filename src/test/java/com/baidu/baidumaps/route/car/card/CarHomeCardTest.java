package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The route home's home and company rows: once both are saved, each row shows its label and time, and a tap plans to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarHomeCardTest {
    private static final String ROUTE_HOME = "baidumap://map/routepage?type=car&src=other";

    @Test
    public void savedHomeAndCompanyRowsShowTheirTimeAndPlanOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // The user stands at Bluebird Cafe (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        ProgramStart.handTo(c, ROUTE_HOME);
        assertTrue(ProgramStart.waitUntil(() -> root(c).findViewById(R.id.input_layout_home) != null));
        pick(c, R.id.input_layout_home, "Harbor T", "Harbor Tower");
        pick(c, R.id.input_layout_work, "West H", "West Hill Park");
        c.get().onBackPressed();
        ProgramStart.handTo(c, ROUTE_HOME);
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.item_home_time).contains("约") && text(c, R.id.item_work_time).contains("约")));

        View home = root(c).findViewById(R.id.input_layout_home);
        View work = root(c).findViewById(R.id.input_layout_work);
        assertTrue(home.getHeight() > 0 && home.findViewById(R.id.item_home_time).isShown());
        assertTrue(work.getHeight() > 0 && work.findViewById(R.id.item_work_time).isShown());
        work.performClick();
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.car_first_distance).length() > 0));
        assertEquals("我的位置", RouteSearchController.getInstance().getRouteSearchParam().mStartNode.keyword);
        assertEquals("West Hill Park", RouteSearchController.getInstance().getRouteSearchParam().mEndNode.keyword);
    }

    private static void pick(ActivityController<MapsActivity> c, int rowId, String typed, String name) throws Exception {
        root(c).findViewById(rowId).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root(c).findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        assertTrue(ProgramStart.waitUntil(() -> row(c, name) >= 0));
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        int i = row(c, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static View root(ActivityController<MapsActivity> c) {
        return c.get().getWindow().getDecorView();
    }

    private static int row(ActivityController<MapsActivity> c, String title) {
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_listitem_multiline_title);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) root(c).findViewById(id);
        return v == null ? "" : v.getText().toString();
    }
}
