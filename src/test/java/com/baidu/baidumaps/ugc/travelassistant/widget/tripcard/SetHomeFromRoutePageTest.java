package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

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
import com.baidu.baidumaps.route.car.result.CarResultScene;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The home row of the route page: with no home it opens the address search; the place picked is saved, shown on the row on return, and a tap plans from the location fix to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SetHomeFromRoutePageTest {
    @Test
    public void homePickedOnTheAddressPageIsPlannedToFromMyLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        // The user stands at Quay Street (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        assertTrue(ProgramStart.waitUntil(() -> root(c).findViewById(R.id.input_layout_home) != null));
        root(c).findViewById(R.id.input_layout_home).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));

        ((EditText) root(c).findViewById(R.id.edittext_searchbox_search_input)).setText("Harbor T");
        assertTrue(ProgramStart.waitUntil(() -> row(c, "Harbor Tower") >= 0));
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        int i = row(c, "Harbor Tower");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("Harbor Tower", ShortcutManager2.getInstance().getHomeAddress().name);
        // back on the route home, its home row shows the way home at once
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.item_home_time).matches(" 约\\d+分钟")));
        assertEquals("去设置", text(c, R.id.item_work_time));

        root(c).findViewById(R.id.input_layout_home).performClick();
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.car_first_distance).length() > 0));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);
        assertEquals("我的位置", RouteSearchController.getInstance().getRouteSearchParam().mStartNode.keyword);
        assertEquals("Harbor Tower", RouteSearchController.getInstance().getRouteSearchParam().mEndNode.keyword);
        // Quay Street to Harbor Tower by road
        assertEquals("3.9公里", text(c, R.id.car_first_distance));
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
