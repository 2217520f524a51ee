package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.UserInfoSyncTest.click;
import static com.baidu.baidumaps.ugc.usercenter.page.UserInfoSyncTest.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidumaps.ugc.usercenter.goout.ShortcutSyncInfo;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 我的 → 个人资料 signed in: the profile synced with its own version, so the server hands back what is newer than it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TravelPrefSyncTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** The travel preference synced, then lost by the store: the first profile change synced (no version of its own yet) brings it back. */
    @Test
    public void aTravelPreferenceLostByTheStoreComesBackWithTheNextProfileChange() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller, "travel-pref-user");
        MapsActivity map = controller.get();
        assertTrue(click(map.getWindow().getDecorView(), "个人资料"));
        ShadowLooper.idleMainLooper();
        ((CheckBox) map.findViewById(R.id.drive_check)).performClick();
        assertTrue(ProgramStart.waitUntil(() -> ShortcutSyncInfo.getTravelInfo(false).getVersion() > 0));

        ShortcutManager2.getInstance().setTravelPref(new ShortcutManager2.TravelPref(0, 0, 0, 0));
        map.findViewById(R.id.gender_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(ProgramStart.waitUntil(() -> ShortcutManager2.getInstance().getTravelPref().drive == 1));
    }
}
