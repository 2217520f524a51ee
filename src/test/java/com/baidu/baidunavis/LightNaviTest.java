package com.baidu.baidunavis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.ui.BNLightNaviBrightFragment;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Another program's "navi/lightcomaddr" URL opens the light-navigation page once the engine has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LightNaviTest {
    @Test
    public void lightComAddrUrlOpensTheLightNavigationPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // the program starts the navigation engine a moment after its start (the signature check
        // closes this first window meanwhile); the program is started again, its engine running
        for (int i = 0; i < 50 && !BaiduNaviManager.sIsBaseEngineInitialized; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(BaiduNaviManager.sIsBaseEngineInitialized);
        c = ProgramStart.fromLauncher();

        ProgramStart.handTo(c, "baidumap://map/navi/lightcomaddr?src=other");
        assertTrue(ProgramStart.waitUntil(
                () -> BNLightNaviBrightFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(com.baidu.baidunavis.control.NavLightNaviController.getInstance().isLightNaviBegin());
    }
}
