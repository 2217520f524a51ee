package com.baidu.baidumaps.ugc.commonplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.mapframework.common.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home an account keeps comes back after a new start (qt=cget) and labels its row in the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CommonPlaceSuggestionTest {

    private static List<String> texts(View v) {
        List<String> shown = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            shown.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return shown;
    }

    /** Back on the map leaves the program; it ends, idle. */
    private static void leave(MapsActivity map) {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        map.onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    @Test
    public void eachAccountsHomeComesBackAsItsSuggestionAfterANewStart() throws Exception {
        for (String[] account : new String[][] {{"home-a", "Harbor G", "Harbor Grand Hotel"}, {"home-b", "Bluebird", "Bluebird Cafe"}}) {
            ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
            CommonAddrSignedInTest.signIn(controller, account[0]);
            assertTrue(CommonAddrSignedInTest.click(controller.get().getWindow().getDecorView(), "常用地址"));
            ShadowLooper.idleMainLooper();
            CommonAddrSignedInTest.pick(controller, R.id.home_layout, account[1], account[2]);
            // As on a new phone: the home is kept on the server only.
            RuntimeEnvironment.getApplication().getSharedPreferences("baidu_map_preferences", 0).edit()
                    .remove(ShortcutManager2.KEY_HOME_ADDRESS).remove(ShortcutManager2.KEY_HOME_GEO).commit();

            leave(controller.get());

            // New start, its map init steps run: the home asked for (qt=cget) labels its row in the search history.
            MapsActivity map = ProgramStart.fromLauncher().get();
            MapInitTasks.getInstance().runAll();
            View root = map.getWindow().getDecorView();
            assertTrue(ProgramStart.waitUntil(() -> account[2].equals(ShortcutManager2.getInstance().getHomeAddress().name)));
            map.findViewById(R.id.tv_searchbox_home_text).performClick();
            ShadowLooper.idleMainLooper();
            CommonAddrSignedInTest.edit(root, null).setText(account[2]);
            assertTrue(CommonAddrSignedInTest.click(root, "搜索"));
            assertTrue(ProgramStart.waitUntil(() -> !PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
            map.onBackPressed();
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
            map.findViewById(R.id.tv_searchbox_home_text).performClick();
            assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("家(" + account[2] + ")")));
            assertEquals(1, texts(root).stream().filter(row -> row.startsWith("家(")).count());
            AccountManager2.getInstance().logout();
            leave(map);
        }
    }
}
