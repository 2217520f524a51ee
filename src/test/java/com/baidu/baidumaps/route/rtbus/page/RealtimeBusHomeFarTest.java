package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.rtbus.core.RealtimeBusShortcutPage;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.convert.ResultCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Far from any stop, the realtime bus home shows its empty view, with its words, over the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeBusHomeFarTest {
    @Test
    public void farFromAnyStopTheHomeShowsItsEmptyView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        for (int start = 1; start <= 2; start++) {
            if (start == 2) { // the program exits (the signature check), the user starts it again
                NearbyAfterNewStartTest.leave();
                ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
                c = ProgramStart.fromLauncher();
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            }
            RealtimeBusHomeTest.fix(app, 12945963, 4820164, start * 10); // Lighthouse Museum, 2 km from any stop
            if (start == 1) {
                MapInitTasks.getInstance().runAll(); // the start's later steps, as a device runs them
            }
            assertTrue(ProgramStart.waitUntil(() -> new RealtimeBusShortcutPage().isRealtimeBusAvailable()));
            ResultCache.Item before = SearchResolver.getInstance().querySearchResultCache(33);
            ProgramStart.handTo(c, "baidumap://map/page/realtimebus?src=other");
            assertTrue(ProgramStart.waitUntil(() -> SearchResolver.getInstance().querySearchResultCache(33) != before));
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // the list is rebuilt 200 ms after the answer
            View empty = c.get().findViewById(R.id.realtime_bus_nearby_empty_view);
            assertTrue(empty.isShown() && empty.getHeight() > 0 && RealtimeBusHomeTest.texts(empty).contains("附近暂无实时公交"));
        }
    }
}
