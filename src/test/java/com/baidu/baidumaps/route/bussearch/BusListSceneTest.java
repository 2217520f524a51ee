package com.baidu.baidumaps.route.bussearch;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A transit plan asked from another program: walk to the nearest stations, ride the data's lines, fastest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusListSceneTest {
    @Test
    public void transitPlansRideTheLinesNearTheStartAndEnd() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("地铁1号线")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof BusListScene);
        List<String> texts = texts(root);
        assertTrue(texts.contains("1路"));
        assertTrue(texts.contains("12分钟") && texts.indexOf("12分钟") < texts.indexOf("40分钟"));
        assertTrue(texts.contains("Harbor Station上车"));

        // the same request with other points plans again and the card shows the new points
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:C|latlng:39.67,116.32"
                + "&destination=name:D|latlng:39.70,116.35&mode=transit&src=other");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Market Road上车")));
        assertTrue(texts(root).contains("C") && texts(root).contains("D") && !texts(root).contains("12分钟"));

        // a plan's detail and Back, then a new request: its plans show at once
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Market Road上车")));
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.6895,116.3125"
                + "&destination=name:B|latlng:39.7000,116.3580&mode=transit&src=other");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("12分钟")));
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
