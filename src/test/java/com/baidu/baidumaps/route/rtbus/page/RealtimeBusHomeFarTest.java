package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Far from any stop, the realtime bus home shows its empty view, with its words, over the list; back near a stop a pull lists it again; its three entries show and open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeBusHomeFarTest {
    @Test
    public void farFromAnyStopTheHomeShowsItsEmptyViewUntilAPullNearAStop() throws Exception {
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

            // back near a stop (one a start), the user pulls the list down
            String stop = start == 1 ? "Harbor Station" : "Harbor Savings Bank";
            RealtimeBusHomeTest.fix(app, start == 1 ? 12947992 : 12949152, start == 1 ? 4820969 : 4818466, start * 10 + 1);
            View list = c.get().findViewById(R.id.nearby_expandablelistview);
            ResultCache.Item far = SearchResolver.getInstance().querySearchResultCache(33);
            touch(c.get(), list, 20, 400);
            assertTrue(ProgramStart.waitUntil(() -> SearchResolver.getInstance().querySearchResultCache(33) != far));
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            assertTrue(!empty.isShown() && RealtimeBusHomeTest.texts(list).contains(stop + "站"));

            // the entries below the list, with their words, each tapped
            assertTrue(RealtimeBusHomeTest.texts(c.get().getWindow().getDecorView()).containsAll(Arrays.asList("添加至桌面", "Back", "添加实时公交")));
            ShadowToast.reset();
            touch(c.get(), c.get().findViewById(R.id.realtime_addto_desktop_imageview), 10, 10);
            assertTrue("成功发送到桌面".equals(ShadowToast.getTextOfLatestToast()));
            touch(c.get(), c.get().findViewById(R.id.tv_enter_realtime), 10, 10);
            assertTrue(RealtimeSearchPage.class.getName().equals(ProgramStart.topPage()));
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper(); // the home is laid out again
            touch(c.get(), c.get().findViewById(R.id.realtime_back_imageview), 10, 10);
            assertTrue(MapFramePage.class.getName().equals(ProgramStart.topPage()));
        }
    }

    /** A finger down on the view, moved from y to y2 within it, then up. */
    private static void touch(MapsActivity a, View v, int y, int y2) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + y + (y2 - y) * i / 10, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 10, at[1] + y2, 0));
        ShadowLooper.idleMainLooper();
    }
}
