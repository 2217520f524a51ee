package com.baidu.baidumaps.base;

import static org.junit.Assert.assertTrue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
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
