package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.mecp.link.bc.server.MecpBcReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** What other programs send reaches the program: found by the system, then handled from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class OutsideEntryTest {

    private static String activityFor(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    @Test
    public void urlsIntentsAndTheMecpBroadcastFindTheProgram() {
        String[] urls = {"http://api.map.baidu.com/marker?location=39.9,116.4&title=a",
                "https://api.map.baidu.com/place/search?query=cafe", "http://j.map.baidu.com/s/1",
                "geo:39.9,116.4", "geo:0,0?q=cafe", "baidu_lauch://com.baidu.baidumaps.setting.about.SettingPage",
                "baidumapmecp://map/route", "content://com.android.contacts/data/7"};
        for (String url : urls) {
            assertEquals(url, WelcomeScreen.class.getName(), activityFor(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
        assertEquals(null, activityFor(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.org/"))));
        assertEquals(WelcomeScreen.class.getName(), activityFor(new Intent("com.baidu.map.action.TASK_LAUNCHER")));
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent("com.baidumap.mecp.REQUEST_ACTION"), PackageManager.MATCH_ALL);
        assertEquals(1, receivers.size());
        assertEquals(MecpBcReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }

    @Test
    public void theNearbyShortcutOpensTheNearbyPage() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        ProgramStart.handTo(program, new Intent(Intent.ACTION_VIEW).putExtra("shortcut_key", "shortcut_nearby"));
        assertTrue(ProgramStart.waitUntil(() -> MorePoiPage.class.getName().equals(ProgramStart.topPage())));
    }
}
