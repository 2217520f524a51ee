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
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The report button on a walk or bike route result: the bad-road report page's kinds, the point,
 * a few words; Back steps down its levels and leaves; the server keeps the report once, the page
 * closes on the result and shows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkRouteReportTest {
    @Test
    public void badRoadReportsFromWalkAndBikeResultsAreAnsweredByTheServer() throws Exception {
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

        report(c, "walking", "道路不通", "路被围挡");
        RouteReportManager2.ReportPageInfo walk = last();
        assertEquals(RouteReportManager2.TYPE_FOOT, walk.mainType);
        assertEquals("Harbor City", walk.cityName);
        // the point under the pin is the middle of the route from A to B (map x 12947569 to 12953135)
        int x = Integer.parseInt(walk.point.split(",")[0]);
        assertTrue(x > 12947569 && x < 12953135);

        // then a bike result: the detour kind
        report(c, "riding", "绕路", "绕了一大圈");
        assertEquals(RouteReportManager2.TYPE_DETOUR, last().mainType);
        assertEquals(RouteReportPage.PageType.BIKE_PAGE.ordinal(), RouteReportManager2.getInstance().getPageType());
    }

    @Test
    public void aScrollThatStartsOnAKindOpensNoKind() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_report_error) != null
                && root.findViewById(R.id.route_report_error).isShown()));
        root.findViewById(R.id.route_report_error).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        layout(root);
        // the finger lands on a kind, then the grid takes the gesture over as a scroll: the kinds stay
        View item = (View) find(root.findViewById(R.id.ugc_report_main_grideview), "道路不通").getParent();
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        layout(root);
        assertTrue(find(root.findViewById(R.id.ugc_report_main_grideview), "道路不通") != null);
    }

    /** A direction URL's result, its report button, the kind tapped, the point confirmed, words typed, reported. */
    private static void report(ActivityController<MapsActivity> c, String mode, String kind, String words) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=" + mode);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_report_error) != null
                && root.findViewById(R.id.route_report_error).isShown()));
        String result = ProgramStart.topPage();
        // Back steps down from the point to the kinds, then leaves for the result
        open(root, kind);
        c.get().onBackPressed();
        layout(root);
        assertTrue(find(root.findViewById(R.id.ugc_report_main_grideview), kind) != null);
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> result.equals(ProgramStart.topPage())
                && root.findViewById(R.id.route_report_error).isShown()));
        open(root, kind);
        assertTrue(ProgramStart.waitUntil(() -> "Quay Street, Harbor City".equals(
                ((TextView) root.findViewById(R.id.addr_txt)).getText().toString())));
        root.findViewById(R.id.confirm_txt).performClick();
        layout(root);
        assertEquals("Quay Street, Harbor City", ((TextView) root.findViewById(R.id.slevel_addr_info)).getText().toString());
        EditText text = (EditText) root.findViewById(R.id.ugc_report_sub_descri_etext);
        assertTrue(text.isShown() && text.getHeight() > 0);
        text.setText(words);
        View submit = root.findViewById(R.id.ugc_report_reported_button);
        assertTrue(submit.isShown() && submit.isEnabled());
        ShadowToast.reset();
        int sent = RouteReportManager.getInstance().getSubmittedReports().size();
        submit.performClick();
        // kept once, the form closes and the result shows again
        assertEquals(sent + 1, RouteReportManager.getInstance().getSubmittedReports().size());
        assertTrue(ProgramStart.waitUntil(() -> result.equals(ProgramStart.topPage()) && !submit.isShown()
                && root.findViewById(R.id.route_report_error).isShown()));
        assertTrue(ProgramStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().matches("上报成功，编号\\d+，附近共1条同类反馈"));
        assertEquals(words, last().description);
    }

    /** The result's report button, the report page, the kind tapped. */
    private static void open(View root, String kind) throws Exception {
        root.findViewById(R.id.route_report_error).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        layout(root);
        View item = (View) find(root.findViewById(R.id.ugc_report_main_grideview), kind).getParent();
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static RouteReportManager2.ReportPageInfo last() {
        java.util.List<RouteReportManager2.ReportPageInfo> sent = RouteReportManager.getInstance().getSubmittedReports();
        return sent.get(sent.size() - 1);
    }

    /** The device lays the window out. */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 900);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.getHeight() > 0 && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
