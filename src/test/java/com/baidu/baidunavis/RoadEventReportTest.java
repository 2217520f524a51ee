package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.baidunavis.ui.BNUgcReportMainMapPage;
import com.baidu.baidunavis.ui.BNUgcReportSubMapPage;
import com.baidu.baidunavis.ui.UgcApdaterDialog;
import com.baidu.mapframework.common.mapview.ItemLayerLayout;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Road events: reported in guidance or from the main map's report button (shown when the
 * car-navigation engine comes up, and again after each report) they go to the server; on the main
 * map's event layer a tap on one opens its detail from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RoadEventReportTest {
    @Test
    public void eventReportedInGuidanceShowsInItsDetailOnTheMainMap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        fix(39.78, 116.31);
        ProgramStart.handTo(c, "baidumap://map/navi?location=39.80,116.36&src=other");
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));

        // on the way: report an accident here
        fix(39.782, 116.315);
        View root = c.get().getWindow().getDecorView();
        assertTrue(tap(root, "上报"));
        assertTrue(tap(root, "事故"));
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上报成功，事故事件")));
        String id = ShadowToast.getTextOfLatestToast().substring("上报成功，事故事件".length());

        // leave guidance; on the main map switch the road-event layer on and tap the event
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(root.findViewById(R.id.map_layers).performClick());
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 600, 900);
        assertTrue(switchOn(root, "路况事件"));
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        GeoPoint at = MapUtils.ll2mc(new GeoPoint(39.782, 116.315));
        MapStatus status = map.getMapStatus();
        status.centerPtX = at.getLongitude();
        status.centerPtY = at.getLatitude();
        map.setMapStatus(status);
        assertTrue(ProgramStart.waitUntil(() -> map.getController().getBaseMap().getTrafficUGCEvents().toString().contains(id)));
        android.graphics.Point p = map.getProjection().toPixels(at, (android.graphics.Point) null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);

        assertTrue(ProgramStart.waitUntil(() -> detail() != null && texts(detail().getWindow().getDecorView()).contains("事故")));
        assertTrue(texts(detail().getWindow().getDecorView()).toString(),
                texts(detail().getWindow().getDecorView()).contains("附近1条事故上报"));
    }

    @Test
    public void twoReportsInARowFromTheMapAreKeptAndShownInTheirDetail() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the map page settles (its layout handed over), then the start's navigation-engine step
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        fix(39.78, 116.31);
        report(c, "拥堵", 39.78, 116.31, "61 River Walk, Harbor City");
        View button = c.get().getWindow().getDecorView().findViewById(R.id.ugc_report_btn);
        assertTrue(settle(button::isShown));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // a few metres on, the program started again: the next report from the map's button
        c = ProgramStart.fromLauncher();
        fix(39.78, 116.3101);
        report(c, "封路", 39.78, 116.3101, "61 River Walk, Harbor City");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // started again: a tap on each of the two close events opens its own detail from the server
        c = ProgramStart.fromLauncher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertTrue(ProgramStart.waitUntil(() -> map.getController().getBaseMap().getTrafficUGCEvents().length() >= 2));
        org.json.JSONArray events = map.getController().getBaseMap().getTrafficUGCEvents();
        for (int i = events.length() - 2; i < events.length(); i++) {
            org.json.JSONObject event = events.getJSONObject(i);
            GeoPoint at = new GeoPoint(event.getDouble("y"), event.getDouble("x"));
            centre(map, at);
            android.graphics.Point p = map.getProjection().toPixels(at, (android.graphics.Point) null);
            long t = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
            ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
            String kind = event.getString("kind");
            assertTrue(ProgramStart.waitUntil(() -> detail() != null && texts(detail().getWindow().getDecorView()).contains(kind)));
            detail().dismiss();
        }
        assertEquals("拥堵", events.getJSONObject(events.length() - 2).getString("kind"));
        assertEquals("封路", events.getJSONObject(events.length() - 1).getString("kind"));
    }

    /** At the point (the map dragged there): the map's report button, a kind, the point, sent; back on the map. */
    private static void report(ActivityController<MapsActivity> c, String kind, double lat, double lng, String address)
            throws Exception {
        View root = c.get().getWindow().getDecorView();
        ViewGroup button = (ViewGroup) root.findViewById(R.id.ugc_report_btn);
        assertTrue(settle(button::isShown));
        centre(MapViewFactory.getInstance().getMapView(), MapUtils.ll2mc(new GeoPoint(lat, lng)));
        assertTrue(tap(button, "上报"));
        assertTrue(ProgramStart.waitUntil(() -> BNUgcReportMainMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(tap(root, kind));
        assertTrue(texts(root).toString(), settle(() -> BNUgcReportSubMapPage.class.getName().equals(ProgramStart.topPage())
                && texts(root).contains(address)));
        assertTrue(root.findViewById(R.id.confirm_txt).performClick());
        assertTrue(tap(root, "提交"));
        assertTrue(ProgramStart.waitUntil(() -> BNUgcReportMainMapPage.class.getName().equals(ProgramStart.topPage())));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
    }

    /** The program runs on as time passes (30 ms steps, each waiting for the server's answers). */
    private static boolean settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            for (int k = 0; k < 10; k++) {
                ShadowLooper.idleMainLooper();
                if (condition.getAsBoolean()) {
                    return true;
                }
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    private static void centre(MapGLSurfaceView map, GeoPoint at) {
        MapStatus status = map.getMapStatus();
        status.centerPtX = at.getLongitude();
        status.centerPtY = at.getLatitude();
        map.setMapStatus(status);
    }

    private static Dialog detail() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UgcApdaterDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static boolean switchOn(View v, String name) {
        if (v instanceof ItemLayerLayout && name.equals(((TextView) v.findViewById(R.id.tv_layer)).getText().toString())) {
            // switched on (an earlier report may have switched it on already)
            return ((android.widget.CompoundButton) v.findViewById(R.id.cb_layer)).isChecked() || v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (switchOn(((ViewGroup) v).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
