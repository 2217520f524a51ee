package com.baidu.baidumaps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.AppInitOkEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.MapServer;

/** The tests' start: the stand-in server, then the program from the launcher as a user starts it. */
public final class ProgramStart {
    private ProgramStart() {
    }

    /** Starts the server, then the program: launcher, welcome screen, the main map page. */
    public static ActivityController<MapsActivity> fromLauncher() throws Exception {
        MapServer.start();
        WelcomeScreen.launched = false;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        Intent map = shadowOf(screen).getNextStartedActivity();
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, map).setup();
        ShadowLooper.idleMainLooper();
        // The deferred part of the start waits for the first frame; its last step runs on a worker.
        controller.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> BMEventBus.getInstance().getStickyEvent(AppInitOkEvent.class) != null);
        // The startup worker (location client, cloud) may still run: wait for its latch as the app does.
        java.lang.reflect.Field latch = BaiduMapApplication.class.getDeclaredField("asyncTaskDoneLatch");
        latch.setAccessible(true);
        ((java.util.concurrent.CountDownLatch) latch.get(BaiduMapApplication.getProxy())).await(5, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The running activity gets the intent as another program sends it: paused, handed it, resumed. */
    public static void handTo(ActivityController<MapsActivity> controller, Intent intent) {
        controller.pause();
        controller.newIntent(intent);
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    public static void handTo(ActivityController<MapsActivity> controller, String url) {
        handTo(controller, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Runs the main thread until the condition holds (answers come from the server's threads), 15 s at most. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The class name of the page on top of the page stack. */
    public static String topPage() {
        return TaskManagerFactory.getTaskManager().getLatestRecord().pageName;
    }
}
