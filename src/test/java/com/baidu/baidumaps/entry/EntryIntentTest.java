package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.AppInitOkEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** URLs and intents from other programs, handed to the running map program as the system hands them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class EntryIntentTest {

    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    /** Starts from the launcher through the welcome screen and lets the first frame draw. */
    private static ActivityController<MapsActivity> startFromLauncher() throws InterruptedException {
        WelcomeScreen.launched = false;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        Intent map = shadowOf(screen).getNextStartedActivity();
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, map).setup();
        ShadowLooper.idleMainLooper();
        // The deferred part of the start (and with it the handling of outside intents) waits for
        // the first frame; its last step runs on a worker thread.
        controller.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 200 && BMEventBus.getInstance().getStickyEvent(AppInitOkEvent.class) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The running activity gets the intent: paused, handed the intent, resumed. */
    private static void handTo(ActivityController<MapsActivity> controller, Intent intent) {
        controller.pause();
        controller.newIntent(intent);
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    private static void handTo(ActivityController<MapsActivity> controller, String url) {
        handTo(controller, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static List<String> pages() {
        List<String> names = new ArrayList<String>();
        for (HistoryRecord r : TaskManagerFactory.getTaskManager().getHistoryRecords()) {
            names.add(r.pageName);
        }
        return names;
    }

    @Test
    public void aPageUrlHandedToTheRunningMapOpensThatPage() throws Exception {
        ActivityController<MapsActivity> map = startFromLauncher();
        handTo(map, "baidumap://map/gopage?page=settingPage&src=other");

        assertEquals(SettingPage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    @Test
    public void duringNavigationAPageUrlIsNotTaken() throws Exception {
        ActivityController<MapsActivity> map = startFromLauncher();
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(1);
        try {
            handTo(map, "baidumap://map/gopage?page=settingPage&src=other");
        } finally {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(0);
        }

        assertEquals(MapFramePage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    @Test
    public void aHomeScreenShortcutOpensItsPage() throws Exception {
        ActivityController<MapsActivity> map = startFromLauncher();
        handTo(map, new Intent(Intent.ACTION_VIEW).putExtra("shortcut_key", "shortcut_setting"));

        assertEquals(SettingPage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    @Test
    public void aPlaceSearchTheEngineCannotAnswerIsReportedAndTheMapStays() throws Exception {
        ActivityController<MapsActivity> map = startFromLauncher();
        handTo(map, "baidumap://map/place/search?query=cafe&region=City&src=other");

        assertEquals("搜索出错(2)", ShadowToast.getTextOfLatestToast());
        List<String> expected = new ArrayList<String>();
        expected.add(MapFramePage.class.getName());
        assertEquals(expected, pages());
    }
}
