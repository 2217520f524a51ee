package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiBkgOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A search for a kind of place: dragging the result list's map, the background layer gets the places of that kind in the shown area. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PoiBackgroundLayerTest {
    @Test
    public void draggingTheResultMapGivesTheBackgroundLayerThePlacesOfTheWordInView() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("cafe");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).size() == 2));
        PoiBkgOverlay layer = (PoiBkgOverlay) MapViewFactory.getInstance().getMapView().getOverlay(PoiBkgOverlay.class);

        // A short drag keeps both cafes in view, nearest the new centre first.
        drag(20);
        assertTrue(ProgramStart.waitUntil(() -> !names(layer).isEmpty()));
        assertTrue(layer.IsOverlayShow());
        assertEquals("[Morning Bean Cafe, Bluebird Cafe]", names(layer).toString());
        // A long one leaves them out.
        drag(400);
        assertTrue(ProgramStart.waitUntil(() -> names(layer).isEmpty()));
    }

    /** Drags the map leftwards by the pixels given, as a finger does. */
    private static void drag(int pixels) {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 - pixels / 2, 500, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500 - pixels, 500, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500 - pixels, 500, 0));
    }

    /** The places the background layer was given. */
    private static List<String> names(PoiBkgOverlay layer) {
        List<String> names = new ArrayList<String>();
        try {
            JSONArray content = layer.getData() == null || layer.getData().isEmpty() ? null : new JSONObject(layer.getData()).optJSONArray("content");
            for (int i = 0; content != null && i < content.length(); i++) {
                names.add(content.optJSONObject(i).optString("name"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
