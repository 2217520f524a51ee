package com.baidu.mapframework.common.mapview.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.BMBarDynamicMapOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The indoor floor and scenery bars of the main map, as the engine reports the building or scenic area in focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MapBarTest {
    @Test
    public void buildingInFocusShowsItsFloorsAndATapSwitchesFloor() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12949560;
        st.centerPtY = 4816440;
        st.level = 18;
        map.setMapStatus(st);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> BMBarManager.getInstance().isBarShow()
                && root.findViewById(R.id.bm_bar_a).getVisibility() == View.VISIBLE));
        // The bar is on screen, not inside the route icons it hides.
        assertTrue(root.findViewById(R.id.bar_a_list).isShown());
        ListView floors = (ListView) root.findViewById(R.id.bar_a_list);
        floors.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        floors.layout(0, 0, 200, 800);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < floors.getChildCount(); i++) {
            names.append(((TextView) floors.getChildAt(i).findViewById(R.id.name)).getText()).append(' ');
        }
        assertEquals("F4 F3 F2 F1 B1 ", names.toString());
        assertEquals("F1", BMBarManager.getInstance().getDataEvent().curfloor);

        floors.getChildAt(1).findViewById(R.id.bar_item_layout).performClick();
        assertEquals("F3", BMBarManager.getInstance().getDataEvent().curfloor);
        assertEquals("hc016", BMBarManager.getInstance().getDataEvent().uid);

        // Too far out for indoor maps: the bar goes.
        st.level = 15;
        map.setMapStatus(st);
        assertTrue(ProgramStart.waitUntil(() -> !BMBarManager.getInstance().isBarShow()
                && root.findViewById(R.id.bm_bar_a).getVisibility() == View.GONE));

        // Inside the scenic area: the scenery bar with the kinds of the places around it, the
        // nearest (Fresh Mart Supermarket) first, each a search in the area.
        st.centerPtX = 12953100;
        st.centerPtY = 4822300;
        map.setMapStatus(st);
        assertTrue(ProgramStart.waitUntil(() -> BMBarManager.getInstance().isSceneryBarShow()
                && root.findViewById(R.id.bar_a_list).isShown()));
        assertEquals("hc017", BMBarManager.getInstance().getDataEvent().uid);
        PoiBarinfo bar = PoiBarinfo.parseFrom(BMBarManager.getInstance().getDataEvent().data);
        assertEquals("supermarket", bar.getBarinfoFree(0).getName());
        assertEquals("search", bar.getBarinfoFree(0).getActionType());
        assertEquals("keyword=supermarket&uid=hc017", bar.getBarinfoFree(0).getAction());

        // A tap on that kind searches the places of the area; the bar's map layer shows them.
        ListView kinds = (ListView) root.findViewById(R.id.bar_a_list);
        kinds.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 200, 800);
        kinds.getChildAt(0).findViewById(R.id.bar_item_layout).performClick();
        BMBarDynamicMapOverlay layer = MapViewFactory.getInstance().getMapView().getOverlay(BMBarDynamicMapOverlay.class);
        assertTrue(ProgramStart.waitUntil(layer::IsOverlayShow));
        PoiResult found = (PoiResult) SearchResolver.getInstance().querySearchResultCache(32).messageLite;
        assertEquals("Fresh Mart Supermarket", found.getContents(0).getName());
        assertEquals(PoiResult.class.getCanonicalName(), layer.getData());

        // Another kind, other places; a second tap on the chosen kind takes them off the map.
        kinds.layout(0, 0, 200, 800);
        kinds.getChildAt(1).findViewById(R.id.bar_item_layout).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "Quay Street Metro".equals(((PoiResult) SearchResolver.getInstance()
                .querySearchResultCache(32).messageLite).getContents(0).getName())));
        kinds.layout(0, 0, 200, 800);
        kinds.getChildAt(1).findViewById(R.id.bar_item_layout).performClick();
        assertFalse(layer.IsOverlayShow());
    }

    @Test
    public void theAreasPlacesStayOnHandWhenTheMapLooksUpAnotherCity() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12953100;
        st.centerPtY = 4822300;
        st.level = 15;
        map.setMapStatus(st);
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> BMBarManager.getInstance().isSceneryBarShow()
                && root.findViewById(R.id.bar_a_list).isShown()));
        ListView kinds = (ListView) root.findViewById(R.id.bar_a_list);
        kinds.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 200, 800);
        kinds.getChildAt(0).findViewById(R.id.bar_item_layout).performClick();
        assertTrue(ProgramStart.waitUntil(MapViewFactory.getInstance().getMapView()
                .getOverlay(BMBarDynamicMapOverlay.class)::IsOverlayShow));

        // The map moves on to another city, whose name the map looks up.
        int city = GlobalConfig.getInstance().getRoamCityId();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        st.centerPtX = -13580300;
        st.centerPtY = 4500200;
        st.level = 14;
        map.animateTo(st, 300);
        assertTrue(ProgramStart.waitUntil(() -> GlobalConfig.getInstance().getRoamCityId() != city));

        PoiResult found = (PoiResult) SearchResolver.getInstance().querySearchResultCache(32).messageLite;
        assertEquals("Fresh Mart Supermarket", found.getContents(0).getName());
    }
}
