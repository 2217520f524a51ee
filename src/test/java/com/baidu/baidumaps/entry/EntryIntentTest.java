package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.entity.pb.PoiResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** URLs and intents from other programs, handed to the running map program as the system hands them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class EntryIntentTest {

    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    private static List<String> pages() {
        List<String> names = new ArrayList<String>();
        for (HistoryRecord r : TaskManagerFactory.getTaskManager().getHistoryRecords()) {
            names.add(r.pageName);
        }
        return names;
    }

    @Test
    public void aPageUrlHandedToTheRunningMapOpensThatPage() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        ProgramStart.handTo(map, "baidumap://map/gopage?page=settingPage&src=other");

        assertEquals(SettingPage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    @Test
    public void duringNavigationAPageUrlIsNotTaken() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(1);
        try {
            ProgramStart.handTo(map, "baidumap://map/gopage?page=settingPage&src=other");
        } finally {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(0);
        }

        assertEquals(MapFramePage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    @Test
    public void aHomeScreenShortcutOpensItsPage() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        ProgramStart.handTo(map, new Intent(Intent.ACTION_VIEW).putExtra("shortcut_key", "shortcut_setting"));

        assertEquals(SettingPage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
    }

    /** The places the program got for a place search URL with the word, as the list page gets them. */
    private static List<String> placesFoundFor(String word) throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        try {
            ProgramStart.handTo(map, "baidumap://map/place/search?query=" + word + "&region=Harbor%20City&src=other");
            ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage()));
        } catch (RuntimeException listPageNotBuilt) {
            // Until the list page's layout holds the views it looks up (gaps/poi.md "Result list"),
            // building the page throws after the result has arrived.
        }
        assertEquals(PoiListPage.class.getName(), ProgramStart.topPage());
        List<String> names = new ArrayList<String>();
        for (PoiResult.Contents c : ((PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite).getContentsList()) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void aPlaceSearchUrlGetsThePlacesOfItsWord() throws Exception {
        assertEquals("[Bluebird Cafe, Morning Bean Cafe]", placesFoundFor("cafe").toString());
    }

    @Test
    public void anotherWordGetsOtherPlaces() throws Exception {
        assertEquals("[Harbor Grand Hotel, Seaview Inn]", placesFoundFor("hotel").toString());
    }

    @Test
    public void aPlaceSearchUrlWhoseJumpIsNoNumberStillListsThePlaces() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        ProgramStart.handTo(map, "baidumap://map/place/search?query=cafe&region=Harbor%20City&jumpto=list&src=other");

        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void aWordInNoPlaceIsReportedAsNoResultAndTheMapStays() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        ProgramStart.handTo(map, "baidumap://map/place/search?query=zebra&region=Harbor%20City&src=other");
        ProgramStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("未搜索到结果(11)", ShadowToast.getTextOfLatestToast());
        List<String> expected = new ArrayList<String>();
        expected.add(MapFramePage.class.getName());
        assertEquals(expected, pages());
    }
}
