package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 我的 → 收藏夹: its tabs and buttons show their words; the edit bar only in edit mode, the sync button only signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FavouritesPageBarsTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static List<String> shown(View v) {
        List<String> texts = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            texts.add(String.valueOf(((TextView) v).getText()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void tabsAndButtonsShowTheirWordsTheEditBarOnlyInEditModeAndSyncOnlySignedIn() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        View root = map.getWindow().getDecorView();
        FavouritesTest.Service.runStarted();

        // signed out: the tabs and the sign-in guide; no edit, sync or edit bar
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavouritesSyncTest.click(root, "收藏夹"));
        ShadowLooper.idleMainLooper();
        assertEquals(FavoritePage.class.getName(), ProgramStart.topPage());
        List<String> out = shown(root);
        assertTrue(out.toString(), out.contains("地点") && out.contains("路线"));
        assertTrue(out.toString(), out.contains(map.getString(R.string.fav_login_guide_title)));
        for (String word : new String[] {"Edit", "Sync", "Done", "Cancel", "Delete", "Select"}) {
            assertFalse(word + " in " + out, out.contains(word));
        }
        map.onBackPressed();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        // signed in, a place starred on its detail page
        FavouritesSyncTest.signIn(controller, "alice");
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        ProgramStart.handTo(controller, "baidumap://map/place/detail?uid=hc001&src=test");
        assertTrue(ProgramStart.waitUntil(() -> map.findViewById(R.id.iv_second_fav) != null
                && map.findViewById(R.id.iv_second_fav).isShown()));
        FavouritesTest.Service.settle();
        map.findViewById(R.id.iv_second_fav).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "已添加到收藏夹".equals(ShadowToast.getTextOfLatestToast())));
        FavouritesTest.Service.runStarted();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FavouritesSyncTest.click(root, "收藏夹"));
        assertTrue(ProgramStart.waitUntil(() -> {
            FavouritesTest.Service.runStarted();
            return "同步完成".equals(ShadowToast.getTextOfLatestToast()) && shown(root).contains("Bluebird Cafe");
        }));
        out = shown(root);
        assertTrue(out.toString(), out.contains("地点") && out.contains("路线") && out.contains("Edit") && out.contains("Sync"));
        for (String word : new String[] {"Done", "Cancel", "Delete", "Select"}) {
            assertFalse(word + " in " + out, out.contains(word));
        }

        // Edit: the edit bar and Done, no Edit or Sync; Done leaves edit mode
        assertTrue(FavouritesSyncTest.click(root, "Edit"));
        ShadowLooper.idleMainLooper();
        out = shown(root);
        assertTrue(out.toString(), out.contains("Cancel") && out.contains("Delete") && out.contains("Select") && out.contains("Done"));
        assertFalse(out.toString(), out.contains("Edit") || out.contains("Sync"));
        assertTrue(FavouritesSyncTest.click(root, "Done"));
        ShadowLooper.idleMainLooper();
        out = shown(root);
        assertTrue(out.toString(), out.contains("Edit") && out.contains("Sync") && !out.contains("Done") && !out.contains("Delete"));
    }
}
