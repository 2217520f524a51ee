package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** baidumap://map/footmark?page=collect_footmark: "踩足迹" lists the places around the fix; the one tapped is kept as a footprint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CollectFootmarkTest {

    /** Runs the services the program started, as the system does. */
    private static void runStartedServices() throws Exception {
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

    @Test
    public void theTappedPlaceNearTheFixIsKeptAsAFootprint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        // A fix a few metres from Bluebird Cafe in Harbor City.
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
        assertEquals(TrackRenamePage.class.getName(), ProgramStart.topPage());
        ListView list = (ListView) controller.get().findViewById(R.id.lv_list);
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter().getCount() > 1));
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount() - 1 && row < 0; i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            row = "Bluebird Cafe".contentEquals(title.getText()) ? i : -1;
        }
        assertTrue("the nearest place is listed", row >= 0);

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        runStartedServices();
        assertTrue(ProgramStart.waitUntil(() -> !TrackRenamePage.class.getName().equals(ProgramStart.topPage())));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tracks.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT poi_name FROM Track_Location WHERE data_from = ?", new String[] {"useradd"});
        assertEquals("the footprint the user added (the start's own one aside)", 1, c.getCount());
        c.moveToFirst();
        assertEquals("Bluebird Cafe", c.getString(0));
        c.close();
    }
}
