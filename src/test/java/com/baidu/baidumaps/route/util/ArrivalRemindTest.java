package com.baidu.baidumaps.route.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The arrival reminder set on a transit plan's detail: the notice comes when the fixes reach the alighting stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ArrivalRemindTest {
    @Test
    public void theReminderSpeaksWhenTheFixesReachTheAlightingStop() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("地铁1号线")));
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));
        View remind = arrivalButton(root);
        assertTrue(texts(remind).contains("到站提醒"));
        remind.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("小图伴您一路前行，将在换乘站和终点站为您播报提醒。", notice(c));

        // this plan rides line 1 to Fresh Mart: a fix 2 km before it says nothing, one at it says so
        assertEquals("小图伴您一路前行，将在换乘站和终点站为您播报提醒。", fix(c, 39.690, 116.330, 1));
        assertEquals("您即将到达Fresh Mart，请做好下车准备！", fix(c, 39.6876, 116.3489, 2));
    }

    private static String fix(ActivityController<MapsActivity> c, double lat, double lng, int n) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + n * 20000000000L);
        shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        return notice(c);
    }

    private static String notice(ActivityController<MapsActivity> c) {
        NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
        return String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text"));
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
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
