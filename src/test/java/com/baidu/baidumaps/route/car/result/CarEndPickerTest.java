package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.page.RouteSearchResultListPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A car end that names no single place: the picker lists the places; the pick plans the car routes there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarEndPickerTest {
    @Test
    public void anAmbiguousCarEndIsPickedAndTheCarPlansGoThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=cafe&mode=driving&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchResultListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) root.findViewById(R.id.route_search_list);
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter().getCount() == 2));

        // the car result page comes back (its listeners once) with the plans to the place picked
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("1.7公里")));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarResultScene);
        assertTrue(texts(root).contains("Morning Bean Cafe") && texts(root).contains("1.9公里"));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
