package com.baidu.baidumaps.operation.operationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CampaignMapTest {
    @Test
    public void aCampaignLinkShowsTheCampaignPointsOfTheCityOnTheMap() throws Exception {
        ActivityController<MapsActivity> map = startAtQuayStreet();
        // The user zoomed the map in on a street of the city away from every campaign point.
        MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
        MapStatus st = view.getMapStatus();
        st.centerPtX = 12955000;
        st.centerPtY = 4826000;
        st.level = 19;
        view.setMapStatus(st);
        ProgramStart.handTo(map, "baidumap://map/opnevent?query=" + Uri.encode("{\"event\":\"spring\"}") + "&src=other");
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        // The first load lists the three points: the map goes to their middle; the next load lists
        // the one in view there at the campaign's level.
        assertTrue(view.getMapStatus().centerPtX + "," + view.getMapStatus().centerPtY + " " + overlay.size() + " level " + view.getMapStatus().level,
                ProgramStart.waitUntil(() -> view.getMapStatus().centerPtX == 12951267 && view.getMapStatus().centerPtY == 4821231
                && overlay.size() == 1));

        assertEquals(OperationMapPage.class.getName(), ProgramStart.topPage());
        assertTrue(showsQuayStreet(overlay));
        // About a second later the chosen point's card shows, in the campaign's colours.
        TextView name = (TextView) map.get().findViewById(R.id.name);
        for (int i = 0; i < 30 && !"Quay Street stamp".equals(name.getText().toString()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(name.isShown());
        assertEquals("Quay Street stamp", name.getText().toString());
        assertEquals("12 Quay Street, Harbor City", ((TextView) map.get().findViewById(R.id.address)).getText().toString());
        assertEquals(0xff1f4e79, name.getCurrentTextColor());
    }

    /** The program started with location on, the user standing at Quay Street. */
    static ActivityController<MapsActivity> startAtQuayStreet() throws Exception {
        return startAt(12950300, 4820000);
    }

    /** The program started with location on, the user standing at the map point x, y. */
    static ActivityController<MapsActivity> startAt(int x, int y) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid());
        return map;
    }

    static boolean showsQuayStreet(BaiduMapItemizedOverlay overlay) {
        boolean quayStreet = false;
        for (Object o : overlay.getAllItem()) {
            OverlayItem item = (OverlayItem) o;
            quayStreet |= item.getPoint().getLongitude() == 12950300 && item.getPoint().getLatitude() == 4820000;
        }
        return quayStreet;
    }
}
