package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.OverlayItem;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A footprint kept at Bluebird Cafe, then 我的足迹 → List → Footprints → Diary: a tap on its marker
 * shows its bubble, a tap on the bubble's name opens the single footprint, whose share goes to the
 * footprint server and hands the share page the server's link to the footprint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootprintShareTest {

    static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
            if (service instanceof IntentService) {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsStart(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsStart(((ViewGroup) v).getChildAt(i), prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the map at a point of the item's marker (fx from its left, fy from its top). */
    private static void tapMarker(OverlayItem item, float fx, float fy) {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        android.graphics.Point p = map.getProjection().toPixels(item.getPoint(), (android.graphics.Point) null);
        int w = item.getMarker().getIntrinsicWidth();
        int h = item.getMarker().getIntrinsicHeight();
        float x = p.x - item.getAnchorX() * w + fx * w;
        float y = p.y - item.getAnchorY() * h + fy * h;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
    }

    /** A footprint kept at Bluebird Cafe, opened from its marker on the diary: its single page, its address shown. */
    static TextView openKeptFootprint(ActivityController<MapsActivity> controller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapsActivity map = controller.get();
        View screen = map.getWindow().getDecorView();

        // "踩足迹" at Bluebird Cafe, where the fix is
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        ProgramStart.handTo(controller, "baidumap://map/footmark?page=collect_footmark");
        ListView places = (ListView) map.findViewById(R.id.lv_list);
        assertTrue(ProgramStart.waitUntil(() -> places.getAdapter().getCount() > 1));
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        runStartedServices();
        assertTrue(ProgramStart.waitUntil(() -> !TrackRenamePage.class.getName().equals(ProgramStart.topPage())));
        runStartedServices();
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }

        // 我的 → 我的足迹 → List → Footprints → Diary: today's footprints on the map, the first selected
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertTrue(click(screen, "List"));
        ShadowLooper.idleMainLooper();
        android.widget.RadioButton footprints = (android.widget.RadioButton) map.findViewById(R.id.track_tab_footprint_list);
        footprints.performClick();
        assertTrue(footprints.isChecked());
        runStartedServices();
        assertTrue(click(screen, "Diary"));
        assertTrue(ProgramStart.waitUntil(() -> BaiduMapItemizedOverlay.getInstance().size() > 2));
        assertEquals(TrackCalendarPage.class.getName(), ProgramStart.topPage());
        assertTrue(showsStart(screen, "1. "));

        // the tap on the kept footprint's marker: its bubble on top, then a tap on the bubble's name
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        OverlayItem marker = null;
        for (int i = 0; i < overlay.size(); i++) {
            if (overlay.getItem(i).getClickRect().isEmpty()) {
                marker = overlay.getItem(i);
            }
        }
        assertNotNull(marker);
        tapMarker(marker, 0.5f, 0.5f);
        assertTrue("the second footprint of the day selected", showsStart(screen, "2. "));
        OverlayItem bubble = overlay.getItem(overlay.size() - 1);
        assertEquals(2, bubble.getClickRect().size());
        assertEquals(marker.getPoint().getLongitude(), bubble.getPoint().getLongitude(), 0.5);
        tapMarker(bubble, bubble.getClickRect().get(0).getInt("r") / 2f / bubble.getMarker().getIntrinsicWidth(), 0.5f);
        assertEquals(TrackSinglePointMapPage.class.getName(), ProgramStart.topPage());
        runStartedServices();
        TextView address = (TextView) map.findViewById(R.id.tv_loc_addr);
        assertTrue(ProgramStart.waitUntil(() -> address.getText().length() > 0));
        return address;
    }

    @Test
    public void aFootprintsMarkerOpensItsBubbleThenTheFootprintAndItsShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        TextView address = openKeptFootprint(controller);

        // its menu's share: the server keeps the footprint and the share page gets its link
        map.findViewById(R.id.tv_topbar_right_map).performClick();
        map.findViewById(R.id.tv_share).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent share = shadowOf(map).getNextStartedActivity();
        String url = share.getStringExtra("url_default");
        assertTrue(url, url.startsWith(System.getProperty("map.server") + "/foot-print/share.php?sid="));
        assertEquals("我在" + address.getText(), share.getStringExtra("title_default"));
        JSONObject kept;
        try (InputStream in = new URL(url).openStream()) {
            kept = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("loc", kept.getString("record_type"));
        // the footprint shown and shared is the one kept here under that guid
        String guid = kept.getJSONObject("record_data").getString("guid");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tracks.db").getPath(), null, 0);
        Cursor row = db.rawQuery("SELECT poi_name FROM Track_Location WHERE guid = ?", new String[] {guid});
        assertTrue(guid, row.moveToFirst());
        assertEquals(row.getString(0), address.getText().toString());
        row.close();
        db.close();
    }

}
