package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 我的足迹 → 更多: the record switches under their labels; the main switch governs the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackSettingsTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static EditText edit(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRecordSwitchesShowUnderTheirLabels() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMorePage.class.getName(), ProgramStart.topPage());
        assertTrue(map.findViewById(R.id.rl_manu_sync).isShown());

        CheckBox naviEnd = (CheckBox) map.findViewById(R.id.cb_loc_naviend_record);
        assertEquals("导航结束时记录终点", naviEnd.getText().toString());
        boolean was = TrackPreferences.getInstance().isNaviEndLocCollect();
        naviEnd.performClick();
        assertEquals(!was, TrackPreferences.getInstance().isNaviEndLocCollect());

        CheckBox record = (CheckBox) map.findViewById(R.id.cb_track_record);
        assertEquals("记录足迹", record.getText().toString());
        assertTrue(record.isChecked());
        record.performClick();
        assertFalse(TrackPreferences.getInstance().isRecord());
        assertFalse("the record options follow the main switch", naviEnd.isEnabled());
    }

    @Test
    public void theAutoSyncSwitchSetsTheTrackSyncInterval() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();

        CheckBox autoSync = (CheckBox) map.findViewById(R.id.cb_auto_sync);
        for (int i = 0; i < 2; i++) {
            autoSync.performClick();
            ShadowLooper.idleMainLooper();
            Bundle business = new Bundle();
            TrackSyncManager.getInstance().queryBusinessInfo(business);
            assertEquals(autoSync.isChecked() ? 1 : 0, new JSONObject(business.getString("info")).getInt("interval"));
        }
    }

    @Test
    public void aFirstSyncCancelledAfterSigningInIsAskedForAgainByTheSyncRow() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();

        // signed out, 手动同步 asks for the sign-in screen; the user signs in there
        map.findViewById(R.id.rl_manu_sync).performClick();
        Intent signIn = shadowOf(map).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        edit(page, "手机号/用户名/邮箱").setText("syncer");
        edit(page, "密码").setText("secret");
        assertTrue(click(page, "登录"));
        login.pause();
        controller.restart().start().resume();
        login.stop().destroy();
        ShadowLooper.idleMainLooper();

        // back on 更多: the first-sync notice, cancelled; 手动同步 then asks again
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        map.findViewById(R.id.rl_manu_sync).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame("the sync row answers again", first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
