package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.MessageCenterTest.click;
import static com.baidu.baidumaps.ugc.usercenter.page.MessageCenterTest.edit;
import static com.baidu.baidumaps.ugc.usercenter.page.MessageCenterTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.baidumaps.ugc.usercenter.goout.SubscribeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 消息中心 → More on a category → Settings: its subscription with its switch; a switch turned off there shows in 我的订阅. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MessageCategorySettingsTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void eachCategorysSettingsOpensItsSubscription() throws Exception {
        // a new start (the first start's signature check ends it while the switch is changed)
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("settings-user");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "消息中心"));
        ShadowLooper.idleMainLooper();

        for (String name : new String[] {"活动消息", "出行提醒"}) {
            View page = page(map, MessageCenterPage.class);
            ListView list = shown(page, R.id.msg_main_list, PullToRefreshListView.class).getRefreshableView();
            // the subscriptions, which the category's header reads, have come too
            assertTrue(ProgramStart.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                    && SubscribeManager.getInstance().getCount() > 0));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (name.contentEquals(((TextView) row.findViewById(R.id.message_type_name)).getText())) {
                    row.findViewById(R.id.message_more).performClick();
                }
            }
            ShadowLooper.idleMainLooper();
            ListView second = shown(page, R.id.msg_sec_list, PullToRefreshListView.class).getRefreshableView();
            View header = second.getAdapter().getView(0, null, second);
            assertEquals(name, ((TextView) header.findViewById(com.baidu.sapi2.R.id.title)).getText().toString());

            assertTrue(click(page, map.getString(R.string.my_setting)));
            ShadowLooper.idleMainLooper();
            assertEquals(SubscribeDetailPage.class.getName(), ProgramStart.topPage());
            View detail = page(map, SubscribeDetailPage.class);
            assertEquals(name, ((TextView) detail.findViewById(R.id.ugc_title_middle_detail)).getText().toString());
            CheckBox subscribed = detail.findViewById(R.id.checkbox);
            assertTrue(subscribed.isChecked());
            if (name.equals("出行提醒")) {
                detail.findViewById(R.id.subscribe_layout).performClick();
                assertTrue(ProgramStart.waitUntil(() -> !subscribed.isChecked()));
            }
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(MessageCenterPage.class.getName(), ProgramStart.topPage());
            map.onBackPressed(); // back to the categories
            ShadowLooper.idleMainLooper();
        }

        // 我的订阅 → 出行: the travel reminders are now among the categories not subscribed
        assertTrue(click(page(map, MessageCenterPage.class), map.getString(R.string.subscribe)));
        ShadowLooper.idleMainLooper();
        assertEquals(SubscribeListPage.class.getName(), ProgramStart.topPage());
        ListView groups = (ListView) page(map, SubscribeListPage.class).findViewById(R.id.subscribe_list);
        assertTrue(ProgramStart.waitUntil(() -> groups.isShown() && groups.getAdapter().getCount() == 2));
        groups.getAdapter().getView(0, null, groups).performClick();
        ShadowLooper.idleMainLooper();
        View mine = page(map, MsgSubscribePage.class);
        ListView items = (ListView) mine.findViewById(R.id.subscribe_list);
        assertTrue(ProgramStart.waitUntil(() -> titles(items).contains("活动消息|")));
        assertFalse(titles(items), titles(items).contains("出行提醒"));
        mine.findViewById(R.id.type_not_subscribe).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("出行提醒|", titles(items));
    }

    private static View page(MapsActivity map, Class<?> type) {
        View view = null;
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                view = f.getView();
            }
        }
        return view;
    }

    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.subscribe_title)).getText()).append('|');
        }
        return out.toString();
    }
}
