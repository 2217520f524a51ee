package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Transit plans shared from their details with Back between: each share sheet carries its trip and plan and the
 * dialog closes; after Back a preference and a new time plan the same trip; a favourite made on a re-opened detail
 * keeps its start and end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TransitPlanShareTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void sharesAfterBackCarryTheirPlanAndTheTripStays() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Harbor Tower&mode=transit&src=other");
        View first = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> plansShown(first)));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String[] lines = {"2路", "1路", "2路"};
        for (int i = 0; i < lines.length; i++) {
            openPlan(first, i == 1 ? 1 : 0);
            while (app.getNextStartedActivity() != null) {
                // earlier starts are not the share sheet
            }
            first.findViewById(R.id.btn_share).performClick();
            assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
            Intent sheet = app.getNextStartedActivity();
            assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
            assertEquals("Harbor Station到Harbor Tower", sheet.getStringExtra("title_weixin"));
            String shared = sheet.getStringExtra("content_weixin");
            assertTrue(shared, shared.startsWith("公交路线\n乘坐" + lines[i] + "\n")
                    && sheet.getStringExtra("content_default").contains("从Harbor Station到Harbor Tower")
                    && sheet.getStringExtra("url_weixin").startsWith("http://j.map.baidu.com/"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            c.get().onBackPressed();
            assertTrue(ProgramStart.waitUntil(() -> plansShown(first)));
        }

        // after Back, a preference plans the same trip
        first.findViewById(R.id.rl_prefer_btn).performClick();
        ListView prefs = (ListView) first.findViewById(R.id.bus_preferences_listview);
        prefs.performItemClick(null, 2, 2);
        assertTrue(ProgramStart.waitUntil(() -> plansShown(first) && "少换乘".equals(text(first, R.id.tv_prefer))));
        assertTrue(texts(first).toString(), texts(first).contains("Harbor Station") && texts(first).contains("Harbor Tower"));

        // after a new start: a detail and Back, then a new time plans the same trip too
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Harbor Tower&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> plansShown(root)));
        openPlan(root, 0);
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> plansShown(root)));
        root.findViewById(R.id.rl_timer_btn).performClick();
        ViewGroup picker = (ViewGroup) root.findViewById(R.id.bus_inner_timerpickview);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(1);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(9);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(2)).setValue(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String when = new SimpleDateFormat("MM月dd日").format(tomorrow.getTime()) + " 09:00出发";
        assertTrue(ProgramStart.waitUntil(() -> plansShown(root) && when.equals(text(root, R.id.tv_time))));
        assertTrue(texts(root).toString(), texts(root).contains("Harbor Station") && texts(root).contains("Harbor Tower"));

        // a favourite made on a re-opened detail (signing in first)
        openPlan(root, 1);
        root.findViewById(R.id.btn_favorites).performClick();
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), signIn.getComponent().getClassName());
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        List<EditText> boxes = new ArrayList<EditText>();
        edits(page, boxes);
        boxes.get(0).setText("carol");
        boxes.get(1).setText("secret");
        click(page, "登录");
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();
        // signed in, the user taps 收藏 again (the page drops taps within a second of the last)
        Thread.sleep(1100);
        root.findViewById(R.id.btn_favorites).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "已收藏".equals(text(root, R.id.tv_collect))));

        // the favourites list names it by its start and end, and it opens that trip
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        c.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        click(root, "收藏夹");
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.fav_type_route).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) root.findViewById(R.id.listview_favorite);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Harbor Station-Harbor Tower", ((TextView) item.findViewById(R.id.fav_name)).getText().toString());
        list.performItemClick(item, 0, 0);
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station") && texts(root).contains("Harbor Tower")
                && texts(root).contains("1路")));
    }

    private static void openPlan(View root, int plan) throws InterruptedException {
        ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
        plans.getAdapter().getView(plans.getHeaderViewsCount() + plan, null, plans).performClick();
        assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())
                && root.findViewById(R.id.btn_share) != null && root.findViewById(R.id.btn_share).isShown()));
    }

    /** The result's plans show (no loading) for the trip. */
    private static boolean plansShown(View root) {
        View list = root.findViewById(R.id.listview_navresult_busroute);
        return list != null && list.isShown() && texts(root).contains("Harbor Station上车")
                && texts(root).contains("Harbor No.1 School上车");
    }

    private static String text(View root, int id) {
        TextView v = (TextView) root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static void edits(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            edits(((ViewGroup) v).getChildAt(i), out);
        }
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

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
