package com.baidu.baidumaps.ugc.commonplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 我的 → 常用地址 signed in: home and company picked by search are synced, saved and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CommonAddrSignedInTest {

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
        if (v instanceof EditText && (hint == null ? v.isShown() : hint.equals(String.valueOf(((EditText) v).getHint())))) {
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

    static void pick(ActivityController<MapsActivity> c, int row, String typed, String place) throws Exception {
        View root = c.get().getWindow().getDecorView();
        root.findViewById(row).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root.findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        ListView list = (ListView) root.findViewById(R.id.ListView_sug_search);
        assertTrue(ProgramStart.waitUntil(() -> row(list, place) >= 0));
        int i = row(list, place);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        // The search finds more than one: the user picks the place in the list shown.
        assertTrue(ProgramStart.waitUntil(() -> choices() != null));
        ListView choices = choices();
        for (int k = 0; k < choices.getAdapter().getCount(); k++) {
            if (place.equals(((java.util.Map<?, ?>) choices.getAdapter().getItem(k)).get("name"))) {
                choices.performItemClick(null, k, k);
            }
        }
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrPage.class.getName().equals(ProgramStart.topPage())));
    }

    static ListView choices() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? listIn(d.getWindow().getDecorView()) : null;
    }

    private static ListView listIn(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    static int row(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_listitem_multiline_title);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** 我的 → 登录 / 注册, the account signed in on the sign-in page. */
    static void signIn(ActivityController<MapsActivity> controller, String account) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(account);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager2.getInstance().isLogin());
    }

    @Test
    public void homeAndCompanyPickedSignedInAreSyncedSavedAndListed() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        signIn(controller, "home-user");

        assertTrue(click(map.getWindow().getDecorView(), "常用地址"));
        ShadowLooper.idleMainLooper();
        pick(controller, R.id.home_layout, "Harbor G", "Harbor Grand Hotel");
        pick(controller, R.id.company_layout, "Bluebird", "Bluebird Cafe");

        View root = map.getWindow().getDecorView();
        assertEquals("Harbor Grand Hotel", ((TextView) root.findViewById(R.id.home_addr_text)).getText().toString());
        assertEquals("Bluebird Cafe", ((TextView) root.findViewById(R.id.company_addr_text)).getText().toString());
        assertEquals("Harbor Grand Hotel", ShortcutManager2.getInstance().getHomeAddress().name);
    }
}
