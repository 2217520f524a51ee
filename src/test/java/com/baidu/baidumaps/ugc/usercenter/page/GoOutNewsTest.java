package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The go-out news (出行早晚报) of the city the user is in, from the server; its road-condition button opens that city's traffic map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class GoOutNewsTest {

    /** The texts of the visible views under v (list rows are not attached, so isShown can't tell). */
    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theNewsOfTheUsersCityShowAndTheRoadConditionOpensTheCitysTrafficMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        // The user is located at West Hill Park, in Harbor City.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4822463, 12952919));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131));

        ProgramStart.handTo(controller, "baidumap://map/newsassistant");
        assertEquals(GoOutNewsPage.class.getName(), ProgramStart.topPage());
        View page = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GoOutNewsPage) {
                page = f.getView();
            }
        }
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.news_list)).getRefreshableView();
        // header, feed title and the first page of two feeds
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), shown);
        }
        assertEquals("18|Harbor City 多云 12~18℃|42|优|自驾|公交|骑行|设置家和公司|设置|Harbor City 早高峰 拥堵指数 1.6|"
                + "Quay Street closed on Sunday|Buses to the quay stop at Harbor Square instead.|Harbor Bridge works|"
                + "One lane open northbound until Friday.|Harbor Daily|New ferry line to West Hill|Harbor Daily|"
                + "Bluebird Cafe opens a second shop|", shown.toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.goout_car_road_condition).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RoadConditionPage.class.getName(), ProgramStart.topPage());
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertTrue(map.isTraffic());
        assertEquals(12950000, map.getMapStatus().centerPtX, 1);
        assertEquals(4820000, map.getMapStatus().centerPtY, 1);
    }
}
