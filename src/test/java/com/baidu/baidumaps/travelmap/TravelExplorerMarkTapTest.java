package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A tap on a place the travel explorer's category marks opens that place; Back returns to the explorer, the category still picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelExplorerMarkTapTest {
    @Test
    public void aTapOnEachOfTwoMarkedPlacesOpensItsDetailAndBackKeepsTheCategory() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        TravelExplorerConfigTest.chooseTheTravelSkin(first);
        // The first start's window ends before two taps (each waits out the double-tap time): they run in a new start.
        first.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        View button = root.findViewById(R.id.map_travel_explorer);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the roaming check runs at most once a second of uptime
        root.findViewById(R.id.zoom_in).performClick();
        assertTrue(ProgramStart.waitUntil(button::isShown));
        button.performClick();
        assertTrue(ProgramStart.waitUntil(() -> TravelExplorerPage.class.getName().equals(ProgramStart.topPage())));
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12950500;
        st.centerPtY = 4820500;
        st.level = 14;
        map.setMapStatus(st);
        assertEquals("[Old Pier Seafood, Golden Noodle House]", TravelExplorerConfigTest.pick(c, "美食", "restaurant"));

        tap(map, 12951181, 4819248);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && ((TextView) root.findViewById(R.id.tv_first_text)).getText().toString().equals("Old Pier Seafood")));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertExplorerStillPicks(root, map);

        tap(map, 12948838, 4819794);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && ((TextView) root.findViewById(R.id.tv_first_text)).getText().toString().equals("Golden Noodle House")));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertExplorerStillPicks(root, map);
    }

    private static void assertExplorerStillPicks(View root, MapGLSurfaceView map) {
        assertEquals(TravelExplorerPage.class.getName(), ProgramStart.topPage());
        assertEquals("restaurant", ((TextView) root.findViewById(R.id.poi_title_searchbox)).getText().toString());
        assertTrue(map.getOverlay(PoiOverlay.class).IsOverlayShow());
    }

    /** A finger's tap on the map where the place's mark is drawn. */
    private static void tap(MapGLSurfaceView map, int x, int y) {
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
