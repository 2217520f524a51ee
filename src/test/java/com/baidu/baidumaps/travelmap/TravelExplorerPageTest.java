package com.baidu.baidumaps.travelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The travel explorer as the travel button opens it: its search box and buttons, and the category marks on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelExplorerPageTest {
    @Test
    public void theExplorerOpensWithTheHintAloneAndAPickShowsTheClearAndAreaButtons() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        TravelExplorerConfigTest.chooseTheTravelSkin(first);
        assertTrue(ProgramStart.waitUntil(() -> !ProgramStart.topPage().endsWith("SkinCenterPage")));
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
        TextView box = (TextView) root.findViewById(R.id.poi_title_searchbox);
        TextView area = (TextView) root.findViewById(R.id.btn_search_in_current_area);
        View clear = root.findViewById(R.id.btn_clear_page);
        assertEquals("", box.getText().toString());
        assertEquals(c.get().getString(R.string.common_searchbox_home_text), box.getHint().toString());
        assertTrue(!clear.isShown() && !area.isShown());

        // A pick: the clear button shows; once the map has moved (near Golden Noodle House), the area button.
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus st = map.getMapStatus();
        st.centerPtX = 12950500;
        st.centerPtY = 4820500;
        st.level = 14;
        map.setMapStatus(st);
        assertEquals("[Old Pier Seafood, Golden Noodle House]", TravelExplorerConfigTest.pick(c, "美食", "restaurant"));
        assertTrue(clear.isShown() && !area.isShown());
        st.centerPtX = 12948838;
        st.centerPtY = 4819794;
        st.level = 17;
        map.getController().setMapStatusWithAnimation(st, 300);
        assertTrue(ProgramStart.waitUntil(area::isShown));
        assertTrue(area.getText().length() > 0);
        // The area button searches the category in the shown area, the clear button leaves the page.
        area.performClick();
        assertTrue(ProgramStart.waitUntil(() -> "[Golden Noodle House]".equals(names())));
        assertTrue(!area.isShown() && clear.isShown());
        clear.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.baidu.baidumaps.base.MapFramePage", ProgramStart.topPage());
    }

    private static String names() {
        List<String> names = new ArrayList<String>();
        for (PoiResult r : SearchResolver.getInstance().getPoiResultList()) {
            for (int i = 0; i < r.getContentsCount(); i++) {
                names.add(r.getContents(i).getName());
            }
        }
        return names.toString();
    }
}
