package com.baidu.baidunavis;

import static com.baidu.baidunavis.CarNaviSessionTest.fix;
import static com.baidu.baidunavis.CarNaviSessionTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidunavis.ui.BNNaviResultFragment;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The signature check ends a start that left a navigation result open; started again, Back from a new result shows the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarNaviSecondStartTest {
    @Test
    public void backFromTheResultOfASecondStartShowsTheMap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(first.get());
        driveToTheResult(first);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start
        NearbyAfterNewStartTest.leave();

        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        driveToTheResult(c);
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        assertFalse(texts(c).toString(), texts(c).contains("行驶里程 4.8公里"));
        CarNaviSessionTest.searchFromMap(c);
    }

    private static void driveToTheResult(ActivityController<MapsActivity> c) throws Exception {
        // the program takes the fix once its location runs (after a new start, when the foreground's steps have run)
        for (int i = 0; i < 60 && Math.abs(LocationManager.getInstance().getCurLocation(
                LocationChangeListener.CoordType.CoordType_BD09LL).latitude - 39.78) > 0.0001; i++) {
            fix(39.78, 116.31);
        }
        ProgramStart.handTo(c, "baidumap://map/navi?location=39.80,116.36&src=other");
        // the fixes count once the guidance runs: it shows the whole way left
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("剩余4.8公里")));
        for (int k = 0; k <= 10; k++) {
            fix(39.78 + k * 0.002, 116.31 + k * 0.005);
        }
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("行驶里程 4.8公里")));
    }
}
