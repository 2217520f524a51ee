package com.baidu.baidunavis;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidunavis.ui.BNLightNaviBrightFragment;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Light navigation from another program's "navi/lightcomaddr" URL, the company set: the distance
 * left to it as the fixes come, and Back to the map, where a place search lists its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LightNaviTest {
    @Test
    public void lightNavigationShowsTheDistanceLeftToTheCompanyAndBackLeavesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the user sets the company on the car route page: Harbor Station
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.input_layout_work) != null));
        root.findViewById(R.id.input_layout_work).performClick();
        ((EditText) root.findViewById(R.id.edittext_searchbox_search_input)).setText("Harbor S");
        ListView sug = (ListView) root.findViewById(R.id.ListView_sug_search);
        assertTrue(ProgramStart.waitUntil(() -> sug.getAdapter() != null && sug.getAdapter().getCount() > 0));
        int row = 0; // the row of the station, not the 我的位置 row above it
        while (!String.valueOf(sug.getAdapter().getItem(row)).contains("Harbor Station")) {
            row++;
        }
        sug.performItemClick(sug.getAdapter().getView(row, null, sug), row, 0);
        // the program starts the navigation engine a moment after its start (the signature check
        // closes this first window meanwhile); the program is started again, its engine running
        for (int i = 0; i < 50 && !BaiduNaviManager.sIsBaseEngineInitialized; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(BaiduNaviManager.sIsBaseEngineInitialized);
        c = ProgramStart.fromLauncher();

        ProgramStart.handTo(c, "baidumap://map/navi/lightcomaddr?src=other");
        assertTrue(ProgramStart.waitUntil(
                () -> BNLightNaviBrightFragment.class.getName().equals(ProgramStart.topPage())));
        // driving to the station: each fix nearer shows less left
        GeoPoint station = MapUtils.mc2ll(new GeoPoint(4820869, 12947892));
        int[] shown = new int[3];
        for (int k = 0; k < 3; k++) {
            fix(39.76 + k * (station.getLatitude() - 39.76) / 3, 116.36 + k * (station.getLongitude() - 116.36) / 3);
            String text = remain(c.get().getWindow().getDecorView());
            assertTrue(text, text.matches("剩余\\d+米|剩余\\d+\\.\\d公里"));
            shown[k] = text.endsWith("公里") ? (int) (Double.parseDouble(text.substring(2, text.length() - 2)) * 1000)
                    : Integer.parseInt(text.substring(2, text.length() - 1));
        }
        assertTrue(shown[0] > shown[1] && shown[1] > shown[2]);

        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        assertNull(remain(c.get().getWindow().getDecorView()));
        CarNaviSessionTest.searchFromMap(c);
    }

    private static String remain(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith("剩余")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = remain(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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
}
