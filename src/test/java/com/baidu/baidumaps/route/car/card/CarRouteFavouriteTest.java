package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A car result starred (signed in) shows 已收藏, and a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarRouteFavouriteTest {
    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aStarredCarRouteIsFoundAgainAndRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=driving");
        assertTrue(ProgramStart.waitUntil(() -> "收藏".equals(label(root))));
        // not signed in: the sign-in page first
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, signIn).setup();
        List<View> boxes = new ArrayList<View>();
        edits(login.get().getWindow().getDecorView(), boxes);
        ((EditText) boxes.get(0)).setText("carol");
        ((EditText) boxes.get(1)).setText("secret");
        click(login.get().getWindow().getDecorView(), "登录");
        login.pause();
        c.restart().start().resume();
        login.stop().destroy();

        assertEquals("已收藏", tap(root));
        assertEquals("收藏", tap(root));
    }

    private static String label(View root) {
        TextView v = (TextView) root.findViewById(R.id.tv_collect);
        return v == null ? "" : v.getText().toString();
    }

    private static String tap(View root) {
        root.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        return label(root);
    }

    private static void edits(View v, List<View> out) {
        if (v instanceof EditText) {
            out.add(v);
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
}
