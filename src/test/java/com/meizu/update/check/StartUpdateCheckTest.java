package com.meizu.update.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start's app update check with the update SDK's plain answer: the update server knows no
 * update, so the check is recorded and no prompt shows; the map stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StartUpdateCheckTest {

    @Test
    public void theStartChecksForAnUpdateAndFindsNone() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertTrue(ProgramStart.waitUntil(() -> !CacheManager.isCheckIntervalValid(c.get(), 24L * 60 * 60 * 1000)));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(c.get().isFinishing());
    }
}
