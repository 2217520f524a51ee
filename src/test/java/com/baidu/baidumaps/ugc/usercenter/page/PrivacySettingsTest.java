package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantTest;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** 我的 → 设置 → Privacy settings signed in: the switches the server keeps for the account, one turned on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PrivacySettingsTest {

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

    /** Taps the settings row of that text. */
    private static boolean tapSetting(MapsActivity map, String text) {
        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.setting_list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, list);
                if (text.contentEquals(((TextView) row.findViewById(R.id.tv_left_text)).getText())) {
                    return list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        return false;
    }

    private static String switches(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.tv_text)).getText()).append('=')
                    .append(((CheckBox) row.findViewById(R.id.iv_checkBox)).isChecked()).append(';');
        }
        return out.toString();
    }

    @Test
    public void aSwitchTurnedOnIsKeptByTheServerAndShownOnTheNextVisit() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(controller, "privacy-user");
        MapsActivity map = controller.get();
        assertTrue(click(map.getWindow().getDecorView(), "设置"));
        ShadowLooper.idleMainLooper();
        assertTrue(tapSetting(map, "Privacy settings"));
        ShadowLooper.idleMainLooper();
        assertEquals(PrivacySettingsPage.class.getName(), ProgramStart.topPage());
        ListView list = (ListView) map.findViewById(R.id.privacy_list);
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("对他人隐藏我的车辆品牌=false;对他人隐藏我出没的商圈名称=false;", switches(list));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(ProgramStart.waitUntil(() -> switches(list).endsWith("商圈名称=true;")));
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(tapSetting(map, "Privacy settings"));
        ListView again = (ListView) map.findViewById(R.id.privacy_list);
        assertTrue(ProgramStart.waitUntil(() -> again.getAdapter().getCount() == 2));
        assertEquals("对他人隐藏我的车辆品牌=false;对他人隐藏我出没的商圈名称=true;", switches(again));
    }
}
