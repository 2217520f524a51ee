package com.baidu.baidumaps.ugc.travelassistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 行程助手 → 设置: the lead time saved on the server; 订单导入: a type switched off is kept off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripSettingsTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static String remindTime(MapsActivity map) {
        return ((TextView) map.findViewById(R.id.remind_time_text)).getText().toString();
    }

    /** The order types' names and whether each is imported (its mark), a row each. */
    private static String orders(MapsActivity map) {
        ListView list = (ListView) map.findViewById(R.id.order_list);
        StringBuilder rows = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int mark = shadowOf(row.findViewById(R.id.icon_select).getBackground()).getCreatedFromResId();
            rows.append(((TextView) row.findViewById(R.id.text_title)).getText())
                    .append(mark == R.drawable.ta_order_select ? "+" : "-").append(';');
        }
        return rows.toString();
    }

    /** Signed in, the trip list's remind settings open. */
    private static MapsActivity openSettings(String user) throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(controller, user);
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        map.findViewById(R.id.ugc_title_sync).performClick();
        assertEquals(TravelRemindSettingPage.class.getName(), ProgramStart.topPage());
        return map;
    }

    @Test
    public void theLeadTimeIsSaved() throws Exception {
        MapsActivity map = openSettings("trip-settings");
        assertTrue(ProgramStart.waitUntil(() -> remindTime(map).contains("30分钟")));

        map.findViewById(R.id.remind_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertTrue(remindTime(map), remindTime(map).contains("1小时"));
        map.findViewById(R.id.ugc_title_left_back).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast())));

        map.findViewById(R.id.ugc_title_sync).performClick();
        assertTrue(ProgramStart.waitUntil(() -> remindTime(map).contains("1小时")));
    }

    @Test
    public void anOrderTypeSwitchedOffStaysOff() throws Exception {
        MapsActivity map = openSettings("trip-orders");
        map.findViewById(R.id.auto_remind).performClick();
        assertTrue(ProgramStart.waitUntil(() -> orders(map).length() > 0));
        assertEquals("机票订单+;火车票订单+;酒店订单+;", orders(map));
        ListView list = (ListView) map.findViewById(R.id.order_list);
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        map.findViewById(R.id.ugc_title_left_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TravelRemindSettingPage.class.getName(), ProgramStart.topPage());

        map.findViewById(R.id.auto_remind).performClick();
        assertTrue(ProgramStart.waitUntil(() -> orders(map).length() > 0));
        assertEquals("机票订单+;火车票订单+;酒店订单-;", orders(map));
    }

    @Test
    public void importAllTappedBeforeTheOrdersCameInDoesNothing() throws Exception {
        MapsActivity map = openSettings("trip-orders-early");
        map.findViewById(R.id.auto_remind).performClick();
        ShadowDialog.getLatestDialog().cancel(); // back closes the loading dialog
        ListView list = (ListView) map.findViewById(R.id.order_list);
        View importAll = list.getAdapter().getView(0, null, list);
        importAll.performClick();
        assertTrue(ProgramStart.waitUntil(() -> orders(map).length() > 0));
        importAll.performClick();
        assertEquals("机票订单+;火车票订单+;酒店订单+;", orders(map));
    }
}
