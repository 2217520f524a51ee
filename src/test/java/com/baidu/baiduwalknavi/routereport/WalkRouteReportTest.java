package com.baidu.baiduwalknavi.routereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The report button on a walk route result: the bad-road report page offers the walk's kinds; a
 * kind, the point and a few words submitted go to the server with the city of the user's fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkRouteReportTest {
    @Test
    public void aBadRoadReportIsSubmittedWithTheCityOfTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // A GPS fix in Harbor City (map point 12950290, 4820010): the location SDK names its city.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> "131".equals(com.baidu.mapframework.location.LocationManager
                .getInstance().getCurLocation(null).cityCode)));

        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_report_error) != null
                && root.findViewById(R.id.route_report_error).isShown()));

        root.findViewById(R.id.route_report_error).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        GridView kinds = (GridView) root.findViewById(R.id.ugc_report_main_grideview);
        assertEquals(3, kinds.getAdapter().getCount());
        assertEquals("道路不通", ((RouteReportManager2.RouteReportItem) kinds.getAdapter().getItem(0)).title);

        // The user taps the first kind, confirms the point, writes a few words and submits.
        View kind = kinds.getAdapter().getView(0, null, kinds);
        kind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        kind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The point under the pin is the middle of the route from A to B (map x 12947569 to 12953135);
        // its address comes from the server.
        assertTrue(ProgramStart.waitUntil(() -> "Quay Street, Harbor City".equals(
                ((TextView) root.findViewById(R.id.addr_txt)).getText().toString())));
        root.findViewById(R.id.confirm_txt).performClick();
        ((EditText) root.findViewById(R.id.ugc_report_sub_descri_etext)).setText("路被围挡");
        View submit = root.findViewById(R.id.ugc_report_reported_button);
        assertTrue(submit.isEnabled());
        ShadowToast.reset();
        submit.performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("上报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        java.util.List<RouteReportManager2.ReportPageInfo> sent = RouteReportManager.getInstance().getSubmittedReports();
        RouteReportManager2.ReportPageInfo report = sent.get(sent.size() - 1);
        assertEquals(131, report.cityCode);
        assertEquals("Harbor City", report.cityName);
        assertEquals("路被围挡", report.description);
        assertEquals("Quay Street, Harbor City", report.address);
        int x = Integer.parseInt(report.point.split(",")[0]);
        assertTrue(x > 12947569 && x < 12953135);
    }
}
