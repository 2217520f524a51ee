package com.baidu.baidumaps.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The map home's operation-event markers each open their own event's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class OperationEventMarkerTest {
    @Test
    public void eachEventMarkerOpensItsOwnDetail() throws Exception {
        View root = ProgramStart.fromLauncher().get().getWindow().getDecorView();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertTrue(ProgramStart.waitUntil(() -> map.getController().getBaseMap().getOpPoiEvents().length() == 2));
        // The map takes taps once it is ready (MapInitEvent comes 0.5 s after the map view).
        ShadowLooper.idleMainLooper(550, TimeUnit.MILLISECONDS);
        assertTrue(tapShows(root, map, 12950800, 4820400, "Lantern night at the old pier"));
        // The signature check ends this start; started again, the other marker opens its own detail.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View again = ProgramStart.fromLauncher().get().getWindow().getDecorView();
        ShadowLooper.idleMainLooper(550, TimeUnit.MILLISECONDS);
        assertTrue(tapShows(again, map, 12949200, 4819600, "Saturday farmers market"));
    }

    @After
    public void framesAgain() {
        ShadowChoreographer.setPaused(false);
    }

    /** Each event's button (its detail opened from its marker) opens a web page of that event from the server. */
    @Test
    public void eachEventsButtonOpensItsOwnPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        assertTrue(ProgramStart.waitUntil(() -> map.getController().getBaseMap().getOpPoiEvents().length() == 2));
        ShadowLooper.idleMainLooper(550, TimeUnit.MILLISECONDS);
        assertTrue(pageShows(c, map, 12950800, 4820400, "See the programme", "Lantern night at the old pier"));
        // The signature check ends this start; started again, the other event's button opens its own page.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(550, TimeUnit.MILLISECONDS);
        assertTrue(pageShows(again, map, 12949200, 4819600, "Stalls", "Saturday farmers market"));
    }

    /** The event's detail from its marker, its button: the web page opened is the server's, showing the text. */
    private static boolean pageShows(ActivityController<MapsActivity> c, MapGLSurfaceView map, int x, int y, String button,
            String text) throws Exception {
        View root = c.get().getWindow().getDecorView();
        assertTrue(tapShows(root, map, x, y, text));
        View tap = find(root, button);
        while (!tap.hasOnClickListeners()) {
            tap = (View) tap.getParent();
        }
        // Frames only as the clock moves: the web page's frames would otherwise run the clock past the signature check.
        ShadowChoreographer.setPaused(true);
        tap.performClick();
        assertTrue(ProgramStart.waitUntil(() -> WebShellPage.class.getName().equals(ProgramStart.topPage())));
        WebView[] web = new WebView[1];
        assertTrue(ProgramStart.waitUntil(() -> (web[0] = webView(((BasePage) c.get().getPageStack().peek()).getView())) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null));
        String url = shadowOf(web[0]).getLastLoadedUrl();
        ShadowChoreographer.setPaused(false);
        assertTrue(url, url.startsWith(System.getProperty("map.server") + "/"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next().contains(text);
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

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the map at the point; true once the event detail shows the text. */
    private static boolean tapShows(View root, MapGLSurfaceView map, int x, int y, String text) throws InterruptedException {
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(310, TimeUnit.MILLISECONDS);
        return ProgramStart.waitUntil(() -> texts(root, new ArrayList<String>()).contains(text));
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
