package com.baidu.baidumaps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Home and company set on the route page start the road-condition service, which on a workday at
 * commute time posts the notification with the server's driving time to home (evening) or company
 * (morning). The service reads the wall clock (java.util.Date/Calendar, which Robolectric's clock
 * does not move), so the expected notification follows the local time the test runs at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteConditionNotificationTest {
    @Test
    public void homeAndCompanySetGiveTheCommuteNotificationAtCommuteTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The user stands near Quay Street in Harbor City.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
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
        pick(c, R.id.input_layout_work, "Harbor S", "Harbor Station");

        // The last start the program asked for carries both places; the system hands it to the service.
        Intent last = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (RouteConditionService.class.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull(last);
        assertEquals("Harbor Station", last.getStringExtra("set_company_addr"));
        String expected = commuteTarget(LocalDateTime.now());
        ServiceController<RouteConditionService> service = Robolectric.buildService(RouteConditionService.class, last).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (expected != null) {
            assertTrue(ProgramStart.waitUntil(() -> texts(shadowOf(nm).getNotification(132)).stream().anyMatch(t -> t.matches("\\d+分钟"))));
            assertTrue(texts(shadowOf(nm).getNotification(132)).contains(expected));
        } else {
            // outside commute time the service posts nothing
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(nm).getNotification(132));
        }
        service.destroy();
    }

    /** The service's rule: workdays, 06:00-08:59 to the company, 17:00-22:59 home; else none. */
    private static String commuteTarget(LocalDateTime t) {
        if (t.getDayOfWeek() == DayOfWeek.SATURDAY || t.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return null;
        }
        int hour = t.getHour();
        return hour >= 6 && hour < 9 ? "Harbor Station" : hour >= 17 && hour < 23 ? "Harbor Tower" : null;
    }

    /** Taps the row, types the prefix on the address page and picks the suggestion. */
    private static void pick(ActivityController<MapsActivity> c, int row, String prefix, String title) throws Exception {
        root(c).findViewById(row).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root(c).findViewById(R.id.edittext_searchbox_search_input)).setText(prefix);
        assertTrue(ProgramStart.waitUntil(() -> row(c, title) >= 0));
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        int i = row(c, title);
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

    private static List<String> texts(Notification n) {
        List<String> out = new ArrayList<String>();
        if (n != null && n.contentView != null) {
            walk(n.contentView.apply(RuntimeEnvironment.getApplication(), null), out);
        }
        return out;
    }

    private static void walk(View v, List<String> out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
