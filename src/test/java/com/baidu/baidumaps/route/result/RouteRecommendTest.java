package com.baidu.baidumaps.route.result;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * A bus plan opened from a transit result draws the stations its answer recommends (where its ride
 * starts and ends); a car result draws the places along its road; each for two routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteRecommendTest {
    private static final String DIRECTION = "baidumap://map/direction?src=other&origin=";

    @Test
    public void busAndCarResultsDrawTheirRecommendations() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the start step that brings the navigation engine up
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        View root = c.get().getWindow().getDecorView();

        openSecondBusPlan(c, root, "Harbor Station&destination=North Gate");
        assertTrue(recommended(), ProgramStart.waitUntil(() -> recommended().equals("{\"stations\":["
                + "{\"uid\":\"hcs301\",\"name\":\"Harbor Station\",\"x\":12947892,\"y\":4820869,\"kind\":\"on\"},"
                + "{\"uid\":\"hcs302\",\"name\":\"Central Hospital\",\"x\":12949579,\"y\":4821564,\"kind\":\"off\"}]}")));
        c.get().onBackPressed();
        openSecondBusPlan(c, root, "Fresh Mart&destination=Harbor Station");
        assertTrue(recommended(), ProgramStart.waitUntil(() -> recommended().equals("{\"stations\":["
                + "{\"uid\":\"hcs304\",\"name\":\"West Hill Park\",\"x\":12952919,\"y\":4822463,\"kind\":\"on\"},"
                + "{\"uid\":\"hcs301\",\"name\":\"Harbor Station\",\"x\":12947892,\"y\":4820869,\"kind\":\"off\"}]}")));
        c.get().onBackPressed();

        ProgramStart.handTo(c, DIRECTION + "Harbor Station&destination=Fresh Mart Supermarket&mode=driving");
        assertTrue(ProgramStart.waitUntil(() -> carResultShown(root)));
        assertTrue(recommended(), ProgramStart.waitUntil(() -> names().equals("Harbor Station,Morning Bean Cafe,Seaview Inn,Fresh Mart Supermarket")));
        // the card's search for other points draws their road's places
        ProgramStart.handTo(c, DIRECTION + "Harbor Tower&destination=City Central Hospital&mode=driving");
        assertTrue(recommended(), ProgramStart.waitUntil(() -> names().equals(
                "Harbor Tower,Harbor Savings Bank,Harbor Grand Hotel,Morning Bean Cafe,City Central Hospital")));
    }

    private static boolean carResultShown(View root) {
        TextView distance = (TextView) root.findViewById(R.id.car_first_distance);
        return distance != null && distance.isShown() && distance.getText().length() > 0;
    }

    private static void openSecondBusPlan(ActivityController<MapsActivity> c, View root, String route) throws Exception {
        ProgramStart.handTo(c, DIRECTION + route + "&mode=transit");
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.listview_navresult_busroute) != null
                && root.findViewById(R.id.listview_navresult_busroute).isShown()));
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        assertTrue(ProgramStart.waitUntil(() -> plans.getAdapter().getCount() > 2));
        plans.getAdapter().getView(plans.getHeaderViewsCount() + 1, null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** What the map's recommendation layer shows: the data drawn, when shown. */
    private static String recommended() {
        PoiDynamicMapOverlay layer = MapViewFactory.getInstance().getMapView().getOverlay(PoiDynamicMapOverlay.class);
        return layer.IsOverlayShow() && layer.getRouteExtData() != null ? new String(layer.getRouteExtData(), StandardCharsets.UTF_8) : "";
    }

    /** The names of the places the layer shows, in order. */
    private static String names() {
        StringBuilder out = new StringBuilder();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"name\":\"([^\"]*)\"").matcher(recommended());
        while (m.find()) {
            out.append(out.length() == 0 ? "" : ",").append(m.group(1));
        }
        return out.toString();
    }
}
