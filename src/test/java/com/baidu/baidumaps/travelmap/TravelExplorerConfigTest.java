package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.util.settings.MapSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** With the travel skin on, zooming the map into a district (qt=cen type 3) shows the travel button; it opens the layer with the server's menus, each category opening its own sub-menu, whose rows mark the category's places in view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelExplorerConfigTest {
    @Test
    public void theTravelSkinAndADistrictLevelShowTheButtonThatOpensTheServersMenus() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        chooseTheTravelSkin(first);
        // At the start level (12) the map centre is a city, not a district: no button.
        assertTrue(ProgramStart.waitUntil(() -> !ProgramStart.topPage().endsWith("SkinCenterPage")));
        assertEquals(View.GONE, first.get().findViewById(R.id.map_travel_explorer).getVisibility());

        // The map's show runs a roaming check, the next a second later: past the first start's window, so in a new start.
        first.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        View button = root.findViewById(R.id.map_travel_explorer);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the roaming check runs at most once a second of uptime
        root.findViewById(R.id.zoom_in).performClick();
        assertTrue(ProgramStart.waitUntil(() -> button.getVisibility() == View.VISIBLE));
        button.performClick();
        assertTrue(ProgramStart.waitUntil(() -> ProgramStart.topPage().equals(TravelExplorerPage.class.getName())));
        assertEquals("[美食, 住宿, 景点]", texts(shownViews(c.get().getWindow().getDecorView(),
                R.id.travel_explorer_top_menu_item_text, new ArrayList<View>())));
        List<String> sights = new ArrayList<String>();
        for (TravelMenuItem.MenuChildItem child : ((TravelMenuItem) TravelExplorerConfig.getInstance().getMenus().get(2)).children) {
            sights.add(child.title);
        }
        assertEquals("[park, museum]", sights.toString());

        // A category's menu opens, closes on a second tap and opens again; another category opens its own.
        assertEquals("[cafe, restaurant]", tapMenu(c, "美食"));
        assertEquals("[]", tapMenu(c, "美食"));
        assertEquals("[cafe, restaurant]", tapMenu(c, "美食"));
        assertEquals("[park, museum]", tapMenu(c, "景点"));
        assertEquals("[cafe, restaurant]", tapMenu(c, "美食"));
        assertEquals("[park, museum]", tapMenu(c, "景点"));
        assertEquals("[]", tapMenu(c, "景点"));

        // With West Hill Park, two restaurants and two hotels in view, a category's row marks its places there.
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12950500;
        st.centerPtY = 4820500;
        st.level = 14;
        map.setMapStatus(st);
        assertEquals("[West Hill Park]", pick(c, "景点", "park"));
        assertEquals("[Old Pier Seafood, Golden Noodle House]", pick(c, "美食", "restaurant"));
        assertEquals("[Seaview Inn, Harbor Grand Hotel]", pick(c, "住宿", "hotel"));
    }

    /** 皮肤 → Travel map, confirmed, then Back on the map. */
    static void chooseTheTravelSkin(ActivityController<MapsActivity> c) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/themecenter?src=other");
        GridView grid = (GridView) c.get().getWindow().getDecorView().findViewById(R.id.gv_center_list);
        assertTrue(ProgramStart.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        assertEquals("Travel map", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_skin_name)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.lv_skin_status).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(ProgramStart.waitUntil(() -> MapSettings.getInstance().getCurrentSkinId() == 101));
        c.get().onBackPressed();
    }

    /** Opens the category's menu, taps its row, then lists the places marked on the map once the search box reads the row. */
    static String pick(ActivityController<MapsActivity> c, String menu, String row) throws Exception {
        tapMenu(c, menu);
        for (View v : shownViews(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                R.id.travel_explorer_sub_menu_item_text, new ArrayList<View>())) {
            if (((TextView) v).getText().toString().equals(row)) {
                v.performClick();
            }
        }
        TextView box = (TextView) c.get().getWindow().getDecorView().findViewById(R.id.poi_title_searchbox);
        PoiOverlay marks = MapViewFactory.getInstance().getMapView().getOverlay(PoiOverlay.class);
        List<String> names = new ArrayList<String>();
        assertTrue(ProgramStart.waitUntil(() -> {
            names.clear();
            for (PoiResult r : SearchResolver.getInstance().getPoiResultList()) {
                for (int i = 0; i < r.getContentsCount(); i++) {
                    names.add(r.getContents(i).getName());
                }
            }
            return marks.IsOverlayShow() && row.equals(box.getText().toString());
        }));
        return names.toString();
    }

    /** Taps the category named, then lists the rows of its menu on screen (none when closed). */
    private static String tapMenu(ActivityController<MapsActivity> c, String name) {
        View item = null;
        for (View v : shownViews(c.get().getWindow().getDecorView(), R.id.travel_explorer_top_menu_item_text, new ArrayList<View>())) {
            if (((TextView) v).getText().toString().equals(name)) {
                item = v;
            }
        }
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<View> rows = new ArrayList<View>();
        if (popup != null && popup.isShowing()) {
            shownViews(popup.getContentView(), R.id.travel_explorer_sub_menu_item_text, rows);
        }
        return texts(rows);
    }

    private static String texts(List<View> views) {
        List<String> out = new ArrayList<String>();
        for (View v : views) {
            out.add(((TextView) v).getText().toString());
        }
        return out.toString();
    }

    private static List<View> shownViews(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownViews(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
