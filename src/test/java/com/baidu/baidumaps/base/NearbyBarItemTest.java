package com.baidu.baidumaps.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The nearby bar's item from the material centre: the one of the located city, and its action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyBarItemTest {
    @Test
    public void afterAFixTheBarShowsTheCitysItemAndATapDoesItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        // A first start knows no city yet: no item.
        assertTrue(!map.get().findViewById(R.id.fl_nearby_btn1).isShown());

        // A GPS fix a few metres from Bluebird Cafe in Harbor City.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950010));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView item = (TextView) map.get().findViewById(R.id.tv_nearby_btn1);
        assertTrue(ProgramStart.waitUntil(() -> item.isShown() && "Harbor City coffee week".contentEquals(item.getText())));

        // Its action: the cafes around the user (two within reach), listed.
        item.performClick();
        View root = map.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && shown(root, "12 Quay Street, Harbor City")));
    }

    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
