package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** User centre → 消息中心 signed in: the page lists the server's messages, one row a category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MessageCenterTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    static boolean click(View v, String text) {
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

    static EditText edit(View v, String hint) {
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

    /** The shown view of the id and type (the page's list rows carry ids of the page's own). */
    static <T extends View> T shown(View v, int id, Class<T> type) {
        if (v.getId() == id && type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), id, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theMessageCentreListsTheServersMessagesByCategory() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("message-user");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();

        assertTrue(click(map.getWindow().getDecorView(), "消息中心"));
        ShadowLooper.idleMainLooper();
        assertEquals(MessageCenterPage.class.getName(), ProgramStart.topPage());
        View page = null;
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterPage) {
                page = f.getView();
            }
        }
        ListView list = shown(page, R.id.msg_main_list, PullToRefreshListView.class).getRefreshableView();
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        StringBuilder rows = new StringBuilder();
        View travel = null;
        View activity = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("出行提醒".contentEquals(((TextView) row.findViewById(R.id.message_type_name)).getText())) {
                travel = row;
            } else {
                activity = row;
            }
            texts(row, rows);
        }
        assertTrue(rows.toString(), rows.indexOf("Bluebird Cafe check-in week") >= 0 && rows.indexOf("活动消息") >= 0);
        assertEquals("Quay Street closed on Sunday", ((TextView) travel.findViewById(R.id.message_title)).getText().toString());

        // the travel category holds two messages: "More" opens them both, newest first
        travel.findViewById(R.id.message_more).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.f2).getVisibility());
        assertEquals("出行提醒", shown(page, R.id.ugc_title_middle_detail, TextView.class).getText().toString());
        ListView second = shown(page, R.id.msg_sec_list, PullToRefreshListView.class).getRefreshableView();
        StringBuilder opened = new StringBuilder();
        for (int i = second.getHeaderViewsCount(); i < second.getAdapter().getCount(); i++) {
            opened.append(((TextView) second.getAdapter().getView(i, null, second).findViewById(R.id.message_title)).getText()).append('|');
        }
        assertEquals("Quay Street closed on Sunday|Harbor City ferry times change|", opened.toString());

        // a message opens the link it carries: the check-in week's opens the check-in page
        activity.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserSysLvSignPage.class.getName(), ProgramStart.topPage());
    }
}
