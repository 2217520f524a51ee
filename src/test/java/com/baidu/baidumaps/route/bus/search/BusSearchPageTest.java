package com.baidu.baidumaps.route.bus.search;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bus.city.CitySelectPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Bus line search from the go-out news page: the city picked on the city page is the city whose lines are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusSearchPageTest {

    private static View pageView(ActivityController<MapsActivity> c, Class<?> type) {
        View v = null;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                v = f.getView();
            }
        }
        return v;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void aLineSearchedInThePickedCityListsThatCitysLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The user is in Harbor City.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4822463, 12952919));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().getLastLocationCityCode() == 131));

        ProgramStart.handTo(c, "baidumap://map/newsassistant");
        ListView news = ((PullToRefreshListView) pageView(c, com.baidu.baidumaps.ugc.usercenter.page.GoOutNewsPage.class)
                .findViewById(R.id.news_list)).getRefreshableView();
        assertTrue(ProgramStart.waitUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0));
        news.getAdapter().getView(0, null, news).findViewById(R.id.goout_bus_query).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BusSearchPage.class.getName(), ProgramStart.topPage());
        View search = pageView(c, BusSearchPage.class);
        assertEquals("Ha", ((TextView) search.findViewById(R.id.tv_bus_search_cityname)).getText().toString());
        ListView list = (ListView) search.findViewById(R.id.ListView_navsearch_hotkey);
        ((EditText) search.findViewById(R.id.et_bus_search_input)).setText("1路");
        assertTrue(ProgramStart.waitUntil(() -> rows(list).equals("Harbor Station-Fresh Mart|1路|\n")));

        // Another city picked on the city page: the typed line is searched again among its lines.
        search.findViewById(R.id.tv_bus_search_cityname).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CitySelectPage.class.getName(), ProgramStart.topPage());
        View cities = pageView(c, CitySelectPage.class);
        assertTrue(ProgramStart.waitUntil(() -> cities.findViewById(R.id.hot_city) != null));
        ViewGroup hot = (ViewGroup) cities.findViewById(R.id.hot_city);
        assertEquals("Harbor City|Lakeside|", texts(hot));
        hot.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BusSearchPage.class.getName(), ProgramStart.topPage());
        assertEquals("La", ((TextView) search.findViewById(R.id.tv_bus_search_cityname)).getText().toString());
        assertTrue(ProgramStart.waitUntil(() -> rows(list).equals("Lakeside Station-Lake Shore|1路|\n")));
    }
}
