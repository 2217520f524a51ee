package com.baidu.baidumaps.route.car.card;

import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.fix;
import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.startButton;
import static com.baidu.baidumaps.route.car.card.CarResultStartNaviTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNLightNaviBrightFragment;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The car result's light-navigation entry: light navigation on the shown route, the distance left
 * counting down as the fixes come, for two results; 开始导航 still opens full guidance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarResultLightNaviTest {
    private static final String DIRECTION = "baidumap://map/direction?mode=driving&region=Harbor City&src=other";

    @Test
    public void lightNavigationFollowsTheShownRoute() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(first.get());
        NavMapAdapter.getInstance().initNaviEngine(first.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();

        // 3109 m from the station to the market, 2809 m from the park to the pier
        follow(c, "Harbor Station", "Fresh Mart Supermarket",
                MapUtils.mc2ll(new GeoPoint(4820869, 12947892)), MapUtils.mc2ll(new GeoPoint(4820707, 12951934)), 3109);
        Thread.sleep(1200); // the entry takes a tap 1.2 s after the last navigation ended
        follow(c, "West Hill Park", "Old Pier Seafood",
                MapUtils.mc2ll(new GeoPoint(4822463, 12952919)), MapUtils.mc2ll(new GeoPoint(4819248, 12951181)), 2809);
        // 开始导航 on the same result still opens full guidance
        Thread.sleep(1200);
        startButton(c).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("剩余2.8公里")));
    }

    /** A car link, its light-navigation entry, then fixes from the start to the end and one more, and Back. */
    private static void follow(ActivityController<MapsActivity> c, String start, String end, GeoPoint from, GeoPoint to,
                               int metres) throws Exception {
        fix(from.getLatitude(), from.getLongitude());
        ProgramStart.handTo(c, DIRECTION + "&origin=" + start + "&destination=" + end);
        assertTrue(ProgramStart.waitUntil(() -> texts(c).contains("起点(" + start + ")") && entry(c).isShown()));
        assertEquals("Light navigation", ((TextView) entry(c).findViewById(R.id.lightnav_text)).getText().toString());
        entry(c).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNLightNaviBrightFragment.class.getName().equals(ProgramStart.topPage())));
        int last = metres + 1;
        for (int k = 0; k < 3; k++) {
            fix(from.getLatitude() + k * (to.getLatitude() - from.getLatitude()) / 3,
                    from.getLongitude() + k * (to.getLongitude() - from.getLongitude()) / 3);
            int left = remain(c);
            assertTrue(texts(c).toString(), left < last && Math.abs(left - metres * (3 - k) / 3) < 100);
            last = left;
        }
        // at the end the screen shows the arrival, and keeps it at the next fix
        fix(to.getLatitude(), to.getLongitude());
        assertTrue(texts(c).toString(), texts(c).contains("已到达"));
        fix(to.getLatitude() + 0.001, to.getLongitude());
        assertTrue(texts(c).toString(), texts(c).contains("已到达"));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> !BNLightNaviBrightFragment.class.getName().equals(ProgramStart.topPage())));
    }

    private static View entry(ActivityController<MapsActivity> c) {
        View bar = c.get().getWindow().getDecorView().findViewById(R.id.route_car_bottombar_new);
        return bar == null ? null : bar.findViewById(R.id.light_nav);
    }

    /** The distance left the light-navigation screen shows, in metres. */
    private static int remain(ActivityController<MapsActivity> c) {
        for (String text : texts(c)) {
            if (text.matches("剩余\\d+\\.\\d公里")) {
                return (int) (Double.parseDouble(text.substring(2, text.length() - 2)) * 1000);
            }
            if (text.matches("剩余\\d+米")) {
                return Integer.parseInt(text.substring(2, text.length() - 1));
            }
        }
        return -1;
    }
}
