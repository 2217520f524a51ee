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
import android.view.ViewGroup;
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
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.SceneManager;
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

/** The route home's home and company rows: each shows its label and the time there, and a tap plans from the fix to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarHomeRowsTest {
    @Test
    public void homeAndCompanyRowsShowTheirTimeAndPlanThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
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
        pick(c, R.id.input_layout_home, "Harbor T", "Harbor Tower");
        pick(c, R.id.input_layout_work, "Fresh", "Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> texts(root(c).findViewById(R.id.input_layout_work)).get(1).matches(" 约\\d+分钟")));
        for (int row : new int[] {R.id.input_layout_home, R.id.input_layout_work}) {
            assertTrue(root(c).findViewById(row).getHeight() > 0);
        }
        assertEquals("家", texts(root(c).findViewById(R.id.input_layout_home)).get(0));
        assertTrue(texts(root(c).findViewById(R.id.input_layout_home)).get(1).matches(" 约\\d+分钟"));
        assertEquals("公司", texts(root(c).findViewById(R.id.input_layout_work)).get(0));

        // a tap on the company row plans from the fix to the company (the home row's: SetHomeFromRoutePageTest)
        root(c).findViewById(R.id.input_layout_work).performClick();
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() instanceof CarResultScene));
        assertEquals("我的位置", RouteSearchController.getInstance().getRouteSearchParam().mStartNode.keyword);
        assertEquals("Fresh Mart Supermarket", RouteSearchController.getInstance().getRouteSearchParam().mEndNode.keyword);
    }

    /** The row opens the address search; the place picked from its suggestions is saved and the route home comes back. */
    private static void pick(ActivityController<MapsActivity> c, int row, String typed, String name) throws Exception {
        root(c).findViewById(row).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root(c).findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        assertTrue(ProgramStart.waitUntil(() -> position(list, name) >= 0));
        int i = position(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static int position(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_listitem_multiline_title);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static View root(ActivityController<MapsActivity> c) {
        return c.get().getWindow().getDecorView();
    }

    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<String>();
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
