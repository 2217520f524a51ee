package com.baidu.baidumaps.ugc.travelassistant.widget.tripcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Signed out, with no trip, the route page's driver card suggests what the server keeps of the phone: the home of the
 * account that last set one there; after a new start, another account's company.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class DriverCardSuggestionTest {
    @Test
    public void signedOutTheDriverCardSuggestsWhatThePhoneKeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        // The user stands at Quay Street (map point 12950300, 4820000).
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        TripAssistantTest.signIn(c, "driver-home");
        setOnTheRoutePage(c, R.id.input_layout_home, "Harbor T", "Harbor Tower");
        // signed in, the card shows what the account keeps, as the trip events ask for it
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.recommand_title).equals("回家 Harbor Tower")));
        signOut(c);
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        assertTrue(ProgramStart.waitUntil(() -> text(c, R.id.recommand_title).equals("回家 Harbor Tower")));
        assertEquals("3.7公里", text(c, R.id.recommand_sub_title));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start

        // started again: another account sets its company on this phone and signs out
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(again, "driver-work");
        setOnTheRoutePage(again, R.id.input_layout_work, "Lighthouse", "Lighthouse Museum");
        signOut(again);
        ProgramStart.handTo(again, "baidumap://map/routepage?type=car&src=other");
        assertTrue(ProgramStart.waitUntil(() -> text(again, R.id.recommand_title).equals("去公司 Lighthouse Museum")));
        assertTrue(text(again, R.id.recommand_sub_title).startsWith("4.3公里"));
    }

    /** 设置 → 退出登录, back on the map. */
    private static void signOut(ActivityController<MapsActivity> c) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/gopage?page=settingPage&src=other");
        assertTrue(ProgramStart.waitUntil(() -> SettingPage.class.getName().equals(ProgramStart.topPage())));
        c.get().findViewById(R.id.btn_logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> !AccountManager2.getInstance().isLogin()));
        ProgramStart.handTo(c, "baidumap://map/gopage?page=mapPage&src=other");
    }

    /** The route page's home or company row: the place typed and picked on the address page, back on the route page. */
    private static void setOnTheRoutePage(ActivityController<MapsActivity> c, int row, String typed, String place) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        assertTrue(ProgramStart.waitUntil(() -> root(c).findViewById(row) != null));
        root(c).findViewById(row).performClick();
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage.class.getName().equals(ProgramStart.topPage())));
        ((EditText) root(c).findViewById(R.id.edittext_searchbox_search_input)).setText(typed);
        assertTrue(ProgramStart.waitUntil(() -> row(c, place) >= 0));
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        int i = row(c, place);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        assertTrue(ProgramStart.waitUntil(() -> ScenePage.class.getName().equals(ProgramStart.topPage())));
        // the route page opened again from the map asks for the card's suggestion
        ProgramStart.handTo(c, "baidumap://map/gopage?page=mapPage&src=other");
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
    }

    private static View root(ActivityController<MapsActivity> c) {
        return c.get().getWindow().getDecorView();
    }

    private static int row(ActivityController<MapsActivity> c, String title) {
        ListView list = (ListView) root(c).findViewById(R.id.ListView_sug_search);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_listitem_multiline_title);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(ActivityController<MapsActivity> c, int id) {
        TextView v = (TextView) root(c).findViewById(id);
        return v == null || !v.isShown() ? "" : v.getText().toString();
    }
}
