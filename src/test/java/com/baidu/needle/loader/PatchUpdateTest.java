package com.baidu.needle.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.needle.loader.runtime.PatchConfigStore;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The hot-patch update: the crash handler's request reaches the patch service, which fetches the server's patch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PatchUpdateTest {
    /** The patch service the broadcast's receiver started, run as the system runs it. */
    private static void runPatchService(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !NeedleService.class.getName().equals(started.getComponent().getClassName())) {
        }
        NeedleService service = Robolectric.buildService(NeedleService.class, started).get();
        service.onHandleIntent(started);
    }

    @Test
    public void aCrashAsksTheServerForThePatchOfThisVersionAndAWrongMd5IsRefused() throws Exception {
        ProgramStart.fromLauncher();
        Application app = RuntimeEnvironment.getApplication();
        // What PatchCrashHandler sends when the program crashes.
        app.sendBroadcast(new Intent("com.baidu.needle.CRASH_REQUEST_UPDATE"));
        ShadowLooper.idleMainLooper();
        runPatchService(app);
        // The server's patch for app version 10.0.4 is downloaded, checked and kept for the next start.
        assertEquals("10.0.4.1", PatchConfigStore.getInstance().getNewConfig().version);

        // A patch whose file does not match its md5 is refused: the kept patch stays.
        Intent download = new Intent("com.baidu.needle.PATCH_DOWNLOAD")
                .putExtra("url", DefaultUrlProvider.serverBase() + "/needle/patch/file?version=10.0.3.2")
                .putExtra("md5", "00000000000000000000000000000000").putExtra("version", "10.0.3.2");
        app.sendBroadcast(download);
        ShadowLooper.idleMainLooper();
        runPatchService(app);
        assertEquals("10.0.4.1", PatchConfigStore.getInstance().getNewConfig().version);
    }
}
