package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The travel explorer's category column after Back from a mark's place and from the explorer's search: shown as it was, folded when the user folded it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelExplorerCategoriesAfterBackTest {
    @Test
    public void theCategoriesShowAfterBackAsTheUserLeftThem() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        TravelExplorerConfigTest.chooseTheTravelSkin(first);
        // The taps wait out the double-tap time: they run in a new start, as TravelExplorerMarkTapTest's.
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
        assertEquals("[美食, 住宿, 景点]", categories(root));

        // Back from a mark's place.
        openAndBack(c, map, 12951181, 4819248, "Old Pier Seafood");
        assertEquals("[美食, 住宿, 景点]", categories(root));

        // Back from the explorer's own search.
        root.findViewById(R.id.poi_title_searchbox).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> TravelExplorerPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("[美食, 住宿, 景点]", categories(root));

        // Folded by the user, the column stays folded after Back.
        foldButton(root.findViewById(R.id.first_level_buts_container)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[]", categories(root));
        openAndBack(c, map, 12948838, 4819794, "Golden Noodle House");
        assertEquals("[]", categories(root));
        View column = root.findViewById(R.id.first_level_buts_container);
        assertTrue(((View) column.getParent()).findViewById(R.id.map_travel_explorer).isShown()); // the explorer button unfolds it
    }

    @Test
    public void theChosenCategoryShowsChosenAfterBack() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        TravelExplorerConfigTest.chooseTheTravelSkin(first);
        first.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        View button = root.findViewById(R.id.map_travel_explorer);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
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

        openAndBack(c, map, 12951181, 4819248, "Old Pier Seafood");
        // The column is built anew; the chosen category's plain icon gives way to its tinted one.
        assertEquals(View.INVISIBLE, icon(root, "美食").getVisibility());
        assertEquals(View.VISIBLE, icon(root, "住宿").getVisibility());
    }

    /** The plain icon of the category of this name. */
    private static View icon(View v, String name) {
        if (v.getId() == R.id.travel_explorer_top_menu_item_text && name.equals(((TextView) v).getText().toString())) {
            return ((View) v.getParent()).findViewById(R.id.travel_explorer_top_menu_item_img);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = icon(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the place's mark opens its detail; Back returns to the explorer. */
    private static void openAndBack(ActivityController<MapsActivity> c, MapGLSurfaceView map, int x, int y, String name) throws Exception {
        View root = c.get().getWindow().getDecorView();
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && ((TextView) root.findViewById(R.id.tv_first_text)).getText().toString().equals(name)));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> TravelExplorerPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** The category names shown on the explorer's map. */
    private static String categories(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getId() == R.id.travel_explorer_top_menu_item_text && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inner = categories(((ViewGroup) v).getChildAt(i));
            if (inner.length() > 2) {
                out.add(inner.substring(1, inner.length() - 1));
            }
        }
        return out.toString();
    }

    /** The column's fold button: its button without an id. */
    private static View foldButton(View column) {
        for (int i = 0; i < ((ViewGroup) column).getChildCount(); i++) {
            View child = ((ViewGroup) column).getChildAt(i);
            if (child instanceof ImageButton && child.getId() == View.NO_ID && child.hasOnClickListeners()) {
                return child;
            }
        }
        throw new AssertionError("no fold button");
    }
}
