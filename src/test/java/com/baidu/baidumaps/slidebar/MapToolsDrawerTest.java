package com.baidu.baidumaps.slidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.skincenter.cache.SkinDataCache;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The layers drawer's tools: the server's two tools under their group, each name opening its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MapToolsDrawerTest {
    @Test
    public void theDrawerListsTwoToolsInEachCityAndATapOnANameOpensItsPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        locate(12950180, 4819630); // Harbor City
        openDrawer(c);
        assertEquals("[Map tools, Parking tips •, Trip checklist •]", tools(c).toString());
        assertTrue(opensItsPage(c, "Parking tips"));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        SkinDrawerTest.openDrawer(c);
        assertEquals("[Map tools, Parking tips, Trip checklist •]", tools(c).toString());

        // A new start in Lakeside: the same tools, the first one's dot still off.
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        locate(13520180, 3639630); // Lakeside
        openDrawer(again);
        assertEquals("[Map tools, Parking tips, Trip checklist •]", tools(again).toString());
        assertTrue(opensItsPage(again, "Trip checklist"));
        again.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        SkinDrawerTest.openDrawer(again);
        assertEquals("[Map tools, Parking tips, Trip checklist]", tools(again).toString());
    }

    /** The drawer, opened once the program has the material centre's tools (they come from the server or its store). */
    private static void openDrawer(ActivityController<MapsActivity> c) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> SkinDataCache.getInstance().getSkinItems() != null
                && !SkinDataCache.getInstance().getSkinItems().isEmpty()));
        SkinDrawerTest.openDrawer(c);
    }

    /** The tools group as the screen shows it: its title, then each tool's name (• while its red dot shows), one under the other. */
    private static List<String> tools(ActivityController<MapsActivity> c) {
        ListView list = SkinDrawerTest.skinList(c);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) list.getChildAt(i).findViewById(R.id.ll_tool_view);
            int top = -1;
            for (int j = 0; group != null && j < group.getChildCount(); j++) {
                View entry = group.getChildAt(j);
                assertTrue(entry.getWidth() > 0 && entry.getTop() > top);
                top = entry.getTop();
                TextView title = (TextView) entry.findViewById(R.id.tv_group_skin_title);
                TextView name = (TextView) entry.findViewById(R.id.tv_tool_name);
                if (title != null) {
                    shown.add(title.getText().toString());
                } else {
                    shown.add(name.getText() + (entry.findViewById(R.id.iv_tool_rednode).getVisibility() == View.VISIBLE ? " •" : ""));
                }
            }
        }
        return shown;
    }

    /** A tap on the tool's name: the web page opened is the server's page of that tool. */
    private static boolean opensItsPage(ActivityController<MapsActivity> c, String tool) throws Exception {
        View name = null;
        ListView list = SkinDrawerTest.skinList(c);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) list.getChildAt(i).findViewById(R.id.ll_tool_view);
            for (int j = 0; group != null && j < group.getChildCount(); j++) {
                View text = group.getChildAt(j).findViewById(R.id.tv_tool_name);
                if (text != null && tool.contentEquals(((TextView) text).getText())) {
                    name = text;
                }
            }
        }
        // Frames only as the clock moves: the web page's frames would otherwise run the clock past the signature check.
        ShadowChoreographer.setPaused(true);
        SkinDrawerTest.tap(name);
        assertTrue(ProgramStart.waitUntil(() -> WebShellPage.class.getName().equals(ProgramStart.topPage())));
        WebView[] web = new WebView[1];
        assertTrue(ProgramStart.waitUntil(() -> (web[0] = webView(((BasePage) c.get().getPageStack().peek()).getView())) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null));
        String url = shadowOf(web[0]).getLastLoadedUrl();
        ShadowChoreographer.setPaused(false);
        assertTrue(url, url.startsWith(System.getProperty("map.server") + "/"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next().contains("<h1>" + tool + "</h1>");
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's fix at the point (map coordinates). */
    private static void locate(int x, int y) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()
                && Math.abs(com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude - x) < 2));
    }
}
