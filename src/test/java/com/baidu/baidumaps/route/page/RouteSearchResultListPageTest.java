package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bussearch.BusListScene;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A transit end that names no single place: the picker lists the places it may mean; a pick plans to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSearchResultListPageTest {
    @Test
    public void anAmbiguousEndListsItsPlacesAndAPickPlansTheRoute() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=cafe&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchResultListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) root.findViewById(R.id.route_search_list);
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter().getCount() == 2));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Bluebird Cafe"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Morning Bean Cafe"));
        assertTrue(texts(root).contains("请选择终点"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof BusListScene);
        assertTrue(texts(root).contains("Morning Bean Cafe"));
        // the bar (preference, departure time) stands over the plans; the first plan: its stops, then its time
        assertEquals("13分钟", texts(root).get(texts(root).indexOf("推荐线路") + 3));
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
