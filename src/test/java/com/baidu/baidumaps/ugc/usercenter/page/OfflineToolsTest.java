package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 离线工具: its rows; offline maps need the storage card this device lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class OfflineToolsTest {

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
    public void theToolsAreListedAndTheOfflineMapRowNeedsAStorageCard() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "离线工具"));
        ShadowLooper.idleMainLooper();
        assertEquals(OfflineToolsPage.class.getName(), ProgramStart.topPage());

        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.el_list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder rows = new StringBuilder();
        View offline = null;
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                rows.append(((TextView) row.findViewById(R.id.tv_left_text)).getText()).append(';');
                if (offline == null) {
                    offline = row;
                }
            }
        }
        assertEquals("Offline maps;Voice packs;", rows.toString());
        list.performItemClick(offline, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("the device has no storage card", "未检测到SD卡,无法使用离线地图", ShadowToast.getTextOfLatestToast());
    }
}
