package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.RoutePoiOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The car result's along-route search: a category tapped finds the places of that kind along the planned route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarRouteNearbySearchTest {

    private static String latlng(int x, int y) {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        return ll.getLatitude() + "," + ll.getLongitude();
    }

    @Test
    public void gasStationsAlongTheRouteShowOnTheMap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));

        // West Hill Park to Old Pier Seafood, in Harbor City; Shell Gas Harbor lies beside the way.
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:" + latlng(12952919, 4822463)
                + "&destination=name:B|latlng:" + latlng(12951181, 4819248) + "&src=other&mode=driving");
        View decor = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> decor.findViewById(R.id.car_nearby_search) != null));
        decor.findViewById(R.id.car_nearby_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ProgramStart.waitUntil(() -> decor.findViewById(R.id.icon_patrol_station) != null));
        decor.findViewById(R.id.icon_patrol_station).performClick();

        RoutePoiOverlay overlay = (RoutePoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(RoutePoiOverlay.class);
        assertTrue(ProgramStart.waitUntil(() -> overlay.IsOverlayShow() && RouteSearchManager.getInstance().getPoiResult() != null));
        PoiResult found = RouteSearchManager.getInstance().getPoiResult();
        assertEquals(1, found.getContentsCount());
        assertEquals("Shell Gas Harbor", found.getContents(0).getName());
    }
}
