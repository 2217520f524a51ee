package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.common.TrackPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 我的足迹 → 更多: the record switches under their labels; the main switch governs the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackSettingsTest {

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
}
