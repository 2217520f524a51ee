package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.baidumaps.operation.operationmap.OperationMapController;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start, the main map page and the platform jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StartPlatformTest {
    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
        System.clearProperty("speech.input");
    }

    @Test
    public void theWordsHeardByTheMicrophoneRunASearch() throws Exception {
        System.setProperty("speech.input", "咖啡");
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        controller.get().findViewById(R.id.fl_voice).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        BasePage page = (BasePage) controller.get().getPageStack().peek();
        assertEquals("咖啡", page.getPageArguments().getString("search_key"));
    }

    @Test
    public void withNothingHeardTheVoiceDialogShowsItsError() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        controller.get().findViewById(R.id.fl_voice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStart.waitUntil(() -> dialog.findViewById(R.id.voice_search_dlg_layout_error).getVisibility() == View.VISIBLE));
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void aPageOpenedByAnOutsideUrlKeepsTheMapPageUnderIt() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        ProgramStart.handTo(controller, "baidumap://map/gopage?page=settingPage&src=other");
        assertTrue(ProgramStart.waitUntil(() -> SettingPage.class.getName().equals(ProgramStart.topPage())));

        controller.get().onBackPressed();
        ProgramStart.waitUntil(() -> false);
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void theNetworkNoticeFollowsTheConnection() {
        // The program's connectivity receiver (NetworkReceiverTask registers it; the failed
        // signature check's exit unregisters it again under the test's unsigned package).
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");

        shadowOf(cm).setActiveNetworkInfo(null);
        new NetworkListener().onReceive(context, change);
        assertTrue(YellowNoticeManager.getInstance().isShowNetworkBanner());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new NetworkListener().onReceive(context, change);
        assertFalse(YellowNoticeManager.getInstance().isShowNetworkBanner());
    }

    @Test
    public void theMainMapPageSetsUpTheNearbyBar() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        assertTrue(controller.get().findViewById(R.id.nearby_bar).hasOnClickListeners());
    }

    @Test
    public void thePatchBroadcastsReachTheirReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"com.baidu.needle.PATCH_DOWNLOAD", "com.baidu.needle.CRASH_REQUEST_UPDATE",
                "com.baidu.needle.FINGER_PRINT_CHANGED", "com.baidu.needle.NEW_PATCH"}) {
            boolean found = false;
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0)) {
                found |= "com.baidu.needle.work.PatchProcessReceiver".equals(info.activityInfo.name);
            }
            assertTrue(action, found);
        }
    }

    @Test
    public void theCampaignUrlIsWellFormedOnTheServer() throws Exception {
        String base = standin.server.MapServer.start();
        Uri uri = new Uri.Builder().scheme(OperationMapController.scheme)
                .encodedAuthority(UrlProviderFactory.getUrlProvider().getOperationMapUrl())
                .encodedPath(OperationMapController.GET_POINT_PATH).build();
        assertEquals(base + OperationMapController.GET_POINT_PATH, uri.toString());
    }

    @Test
    public void aSynchronousRequestIsRefusedOnTheMainThreadOnly() throws Exception {
        boolean refused = false;
        try {
            ThreadUtil.checkThread();
        } catch (IllegalStateException e) {
            refused = true;
        }
        assertTrue(refused);
        Future<?> offMain = Executors.newSingleThreadExecutor().submit(ThreadUtil::checkThread);
        offMain.get();
        assertFalse(offMain.isCancelled());
    }
}
