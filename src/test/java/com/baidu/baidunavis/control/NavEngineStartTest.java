package com.baidu.baidunavis.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The car-navigation engine starts (its six libraries load) when another program asks for navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NavEngineStartTest {
    @Test
    public void naviUrlLoadsTheLibrariesAndStartsTheEngine() throws Exception {
        // a phone with a mounted SD card the program may write
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());

        ProgramStart.handTo(c, "baidumap://map/navi?location=39.925,116.414&src=other");
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        assertTrue(BaiduNaviManager.sIsNaviSoLoadSuccess);
        assertFalse(BaiduNaviManager.sIsEngineInitialFailed);
    }
}
