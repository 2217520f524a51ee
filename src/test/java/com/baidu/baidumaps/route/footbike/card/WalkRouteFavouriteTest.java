package com.baidu.baidumaps.route.footbike.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A walk result starred (signed in): 已收藏, a second tap removes it; 收藏夹 lists it once and opens it starred. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WalkRouteFavouriteTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aStarredWalkIsFoundAgain() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.tv_collect) != null && shown(root, "4.8公里")));
        // not signed in: the sign-in page first
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        View page = login.get().getWindow().getDecorView();
        ((EditText) find(page, EditText.class, 0)).setText("carol");
        ((EditText) find(page, EditText.class, 1)).setText("secret");
        click(page, "登录");
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();

        assertEquals("已收藏", tap(root));
        assertEquals("收藏", tap(root));
        assertEquals("已收藏", tap(root));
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
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "4.8公里")));
        // the card reads the star half a second after it shows
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("已收藏", ((TextView) root.findViewById(R.id.tv_collect)).getText().toString());
    }

    private static String tap(View root) {
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) root.findViewById(R.id.tv_collect)).getText().toString();
    }

    static boolean shown(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The n-th view of the kind, in layout order. */
    static View find(View v, Class<?> kind, int n) {
        java.util.List<View> all = new java.util.ArrayList<View>();
        collect(v, kind, all);
        return all.get(n);
    }

    private static void collect(View v, Class<?> kind, java.util.List<View> out) {
        if (kind.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), kind, out);
        }
    }

    /** Clicks the clickable view holding the shown text. */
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
}
