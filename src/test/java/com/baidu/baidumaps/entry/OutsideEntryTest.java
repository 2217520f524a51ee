package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mecp.link.bc.server.MecpBcReceiver;
import com.baidu.platform.comapi.search.AddrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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

    @Test
    public void aTaskLaunchWithoutACodeShowsTheMapAndACodeNoTaskHasIsRefused() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        ProgramStart.handTo(program, new Intent("com.baidu.map.action.TASK_LAUNCHER"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
        ProgramStart.handTo(program, new Intent("com.baidu.map.action.TASK_LAUNCHER").putExtra("LAUNCH_TASK_CODE", 3));
        assertEquals(program.get().getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void aGeoPointOpensItsDetailAndAGeoQuerySearches() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // A point: its detail page, named by the reverse geocode of that point.
        ProgramStart.handTo(program, "geo:39.9,116.4");
        assertTrue(ProgramStart.waitUntil(() -> addressFound() != null && addressFound().contains("Harbor City")));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
        ProgramStart.handTo(program, "geo:31.2,121.5?z=15");
        assertTrue(ProgramStart.waitUntil(() -> addressFound() != null && addressFound().contains("Lakeside")));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        // No point, a query: the places of that word.
        ProgramStart.handTo(program, "geo:0,0?q=hotel");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        List<String> names = new ArrayList<String>();
        for (PoiResult.Contents c : ((PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite).getContentsList()) {
            names.add(c.getName());
        }
        assertEquals("[Harbor Grand Hotel, Seaview Inn]", names.toString());

        // Neither a point nor a query: the parse error, on the map.
        ProgramStart.handTo(program, "geo:0,0");
        assertEquals(program.get().getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    /** The phone's contacts program: one saved postal address, row 7 of its data. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "data1", "data2"});
            if ("7".equals(uri.getLastPathSegment())) {
                rows.addRow(new Object[]{7, "1 Harbor Avenue, Harbor City", 1});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.item/postal-address_v2";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactsAddressOpensThePlaceAtThatAddress() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ProgramStart.handTo(program, new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/7")));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && shows(program.get().getWindow().getDecorView(), "Harbor Grand Hotel")));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** A cloud resource another program hands over is searched as a keyword: the places of that word. */
    @Test
    public void aCloudResourceIsSearchedAndItsPlacesListed() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        ProgramStart.handTo(program, new Intent(Intent.ACTION_VIEW).putExtra("cloudResource", "cafe"));
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        List<String> names = new ArrayList<String>();
        for (PoiResult.Contents c : ((PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite).getContentsList()) {
            names.add(c.getName());
        }
        assertEquals("[Bluebird Cafe, Morning Bean Cafe]", names.toString());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String addressFound() {
        AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
        return addr == null ? null : addr.address;
    }
}
