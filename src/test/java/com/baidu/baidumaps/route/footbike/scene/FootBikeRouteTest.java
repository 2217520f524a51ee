package com.baidu.baidumaps.route.footbike.scene;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Walking and cycling plans asked from another program: the result shows the server's plan for the points given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootBikeRouteTest {
    private static final String DIRECTION = "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
            + "&destination=name:B|latlng:39.80,116.36&src=other&mode=";

    @Test
    public void walkAndRidePlansShowDistanceAndTimeOfTheirMode() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, DIRECTION + "walking");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("1小时6分钟")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof FootRouteScene);
        assertTrue(texts(root).contains("4.8公里"));
        assertTrue(ProgramStart.waitUntil(() -> fittedBetween(39.78, 116.31, 39.80, 116.36)));

        ProgramStart.handTo(c, DIRECTION + "riding");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("20分钟")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof BikeRouteScene);
        assertTrue(texts(root).contains("4.8公里"));

        // Another ride asked for while the ride result shows: its plan, and its names on the search card.
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:C|latlng:39.67,116.32"
                + "&destination=name:D|latlng:39.70,116.35&src=other&mode=riding");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("4.2公里")));
        assertTrue(texts(root).contains("C") && texts(root).contains("D"));
        assertTrue(!texts(root).contains("A") && !texts(root).contains("B"));
        assertTrue(ProgramStart.waitUntil(() -> fittedBetween(39.67, 116.32, 39.70, 116.35)));
    }

    @Test
    public void rideHomeOpensAfterWalkHome() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/routepage?type=walk&src=other");
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() instanceof FootHomeScene));
        ProgramStart.handTo(c, "baidumap://map/routepage?type=ride&src=other");
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() instanceof BikeHomeScene));
    }

    /** The map is fitted to the route: its centre between the start and the end, at a level that shows both. */
    private static boolean fittedBetween(double lat1, double lon1, double lat2, double lon2) {
        GeoPoint a = MapUtils.ll2mc(new GeoPoint(lat1, lon1));
        GeoPoint b = MapUtils.ll2mc(new GeoPoint(lat2, lon2));
        MapStatus st = MapViewFactory.getInstance().getMapView().getMapStatus();
        return st.centerPtX > a.getLongitude() && st.centerPtX < b.getLongitude()
                && st.centerPtY > a.getLatitude() && st.centerPtY < b.getLatitude() && st.level > 3 && st.level < 21;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
