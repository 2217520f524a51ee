package com.baidu.baidumaps.entry.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A push opened from the notification link baidumap://map/hwpush?customContent=PAYLOAD. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PushLinkTest {
    /** The payload as the link carries it: encoded for the link, which is decoded once before its parameters are read. */
    private static String link(String payload) {
        return "baidumap://map/hwpush?customContent=" + Uri.encode(Uri.encode(payload));
    }

    @Test
    public void aPushWithAWebLinkOrAMapLinkOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // A web link waits for the location (the page gets it), then opens the web page.
        String web = DefaultUrlProvider.serverBase() + "/news/spring";
        ProgramStart.handTo(c, link("{\"t\":\"news\",\"l\":\"" + web + "\",\"mi\":\"m2\",\"mid\":\"8\"}"));
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820000, 12950300));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> WebShellPage.class.getName().equals(ProgramStart.topPage())));

        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();

        // A map link (with parameters of its own) opens the page it names.
        ProgramStart.handTo(c, link("{\"t\":\"news\",\"l\":\"baidumap://map/place/search?query=cafe&region=Harbor City&src=push\",\"mi\":\"m1\",\"mid\":\"7\"}"));
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** Runs after the web-link test (JUnit's default order): that test's fix needs the location client of the class's first start. */
    @Test
    public void aViewPushOverAPlaceSearchOpensTheMapPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/place/search?query=cafe&region=Harbor City&src=other");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        long before = System.currentTimeMillis();

        ProgramStart.handTo(c, link("{\"t\":\"view\",\"mi\":\"m3\",\"mid\":\"msg-1002\"}"));
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        // the push was taken (its time kept as used) and the entry ended: no search progress left showing
        assertTrue(c.get().getSharedPreferences("map_pref", 0).getLong("undefined_notification_used", -1) >= before);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress == null || !progress.isShowing());
    }

    @Test
    public void aPayloadIsReadEncodedOrPlain() {
        assertEquals("{\"t\":\"x\",\"l\":\"a&b\"}", EntryUtils.extractPushContent(Uri.encode("{\"t\":\"x\",\"l\":\"a&b\"}")));
        assertEquals("{\"t\":\"x\"}", EntryUtils.extractPushContent("{\"t\":\"x\"}"));
        assertEquals("{\"t\":\"y\"}", EntryUtils.extractPushContent("{\"content\":{\"t\":\"y\"}}"));
    }
}
