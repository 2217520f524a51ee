package com.baidu.e.a.a.a.a.location;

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
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A component page asks for the program's own location after a GPS fix: it hears the city of the
 * map, which follows the fix, and the fix with its city and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LocationBridgeTest {

    @Test
    public void aPageHearsTheCityOfTheProgramsFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();

        // A GPS fix in Harbor City (map point 12950290, 4820010); the map follows it.
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));

        // A component page hears the located city, asked now and in real time.
        WebView web = page(c);
        call(web, "location", "getLocation", "g2");
        JSONObject located = answer(web, "g2");
        assertEquals("Harbor City", located.getString("selectCityName"));
        assertEquals(1, located.getInt("cityType"));
        assertTrue(located.getBoolean("hasLocation"));
        assertEquals("131", located.getString("cityCode"));
        call(web, "location", "getRealTimeLocation", "r1");
        assertEquals("131", answer(web, "r1").getString("selectCityCode"));
    }

    /** A component page opened by URL, its page loaded. */
    private static WebView page(ActivityController<MapsActivity> c) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = web(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        return web;
    }

    private static void call(WebView web, String service, String action, String key) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"" + service + "\",\"action\":\"" + action + "\"},\"key\":\"" + key + "\",\"args\":{}}",
                new JsPromptResult(r -> { }));
    }

    /** The data of the page's callback for the call's key. */
    private static JSONObject answer(WebView web, String key) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> script(web).contains("'" + key + "'")));
        String s = script(web);
        JSONObject result = new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(", '")));
        assertEquals(0, result.getInt("errno"));
        return result.getJSONObject("data");
    }

    private static String script(WebView web) {
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
