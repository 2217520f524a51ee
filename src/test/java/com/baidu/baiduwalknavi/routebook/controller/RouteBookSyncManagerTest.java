package com.baidu.baiduwalknavi.routebook.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.baiduwalknavi.routebook.data.RouteBookModel;
import com.baidu.baiduwalknavi.routebook.model.DetailData;
import com.baidu.baiduwalknavi.routebook.model.DetailLoader;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.baiduwalknavi.routebook.request.RouteBookRequest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A signed-in user's saved route book is synced to the route-book server and comes back in the list and by sid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteBookSyncManagerTest {
    @After
    public void endTheProcess() {
        AccountManager2.getInstance().logout();
        WelcomeScreen.launched = false;
    }

    private static View find(View view, String textOrHint) {
        if (view instanceof TextView && (textOrHint.equals(((TextView) view).getText().toString())
                || textOrHint.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textOrHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void signIn(MapsActivity map, String name) {
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterPage) {
                find(f.getView(), "登录 / 注册").performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        View page = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get().getWindow().getDecorView();
        ((EditText) find(page, "手机号/用户名/邮箱")).setText(name);
        ((EditText) find(page, "密码")).setText("secret");
        find(page, "登录").performClick();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSyncedBookComesBackFromTheServerInTheListAndBySid() throws Exception {
        signIn(ProgramStart.fromLauncher().get(), "rider");
        assertTrue(AccountManager2.getInstance().isLogin());
        RouteBookModel book = new RouteBookModel();
        book.uuid = "book-1";
        book.setName("周末骑行");
        book.setTotalDistance(12300);
        new RouteBookRequest().send(book, null);

        final List<Message> got = new ArrayList<Message>();
        RouteBookSyncManager manager = new RouteBookSyncManager();
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        assertTrue(manager.startSync());
        assertTrue(ProgramStart.waitUntil(() -> !got.isEmpty()));
        assertEquals(RouteBookSyncManager.MSG_SYNC_OK, got.get(0).what);
        assertTrue(book.sid.length() > 0);

        manager.requestMyBooks(AccountManager2.getInstance().getBduss(), 0, 10);
        assertTrue(ProgramStart.waitUntil(() -> got.size() == 2));
        assertEquals(RouteBookSyncManager.MSG_LIST_OK, got.get(1).what);
        List<RouteBrief> list = (List<RouteBrief>) got.get(1).obj;
        assertEquals(1, list.size());
        assertEquals("周末骑行", list.get(0).name);
        assertEquals(book.sid, list.get(0).sid);

        final List<DetailData> details = new ArrayList<DetailData>();
        DetailLoader loader = new DetailLoader();
        loader.setCallback(new DetailLoader.DetailCallback() {
            @Override
            public void onDataDetailOk(DetailData data) {
                details.add(data);
            }

            @Override
            public void onDataFetchFail(int errCode) {
                details.add(null);
            }
        });
        loader.requestDetail("classic-xihu", false);
        assertTrue(ProgramStart.waitUntil(() -> details.size() == 1));
        assertEquals("西湖环湖骑行", details.get(0).name);
        assertEquals(10646, details.get(0).totalDistance);
        loader.requestDetail("no-such-book", false);
        assertTrue(ProgramStart.waitUntil(() -> details.size() == 2));
        assertEquals(null, details.get(1));
    }
}
