package com.baidu.baiduwalknavi.navigation;

import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.fix;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.startGuidance;
import static com.baidu.baiduwalknavi.navigation.WalkNaviStarterTest.texts;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Another walk than WalkNaviStarterTest's, West Hill Park → Old Pier Seafood (the user at the start): the result and the guidance count 2.8 km. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkGuidanceSecondRouteTest {
    @Test
    public void anotherWalkResultCountsWhatItsGuidanceCounts() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        fix(lm, 39.70014, 116.35805);
        View root = startGuidance(c, "baidumap://map/direction?origin=West Hill Park&destination=Old Pier Seafood"
                + "&src=other&mode=walking", "开始导航", "2.8公里", BWalkNaviPage.class.getName());
        fix(lm, 39.70014, 116.35805);
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        String left = texts(root.findViewById(com.baidu.walknavi.R.id.remain_distance));
        assertTrue(left, left.contains("2.8公里"));
    }
}
