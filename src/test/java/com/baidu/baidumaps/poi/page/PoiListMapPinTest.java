package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The map of a search's list (its title bar): a tap on a place's pin opens that place's card, on the first page and after the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PoiListMapPinTest {
    @Test
    public void eachPinOpensItsOwnPlaceOnTheFirstPageAndAfterTheNext() throws Exception {
        // Two taps a start (each waits out the double-tap time): each page's taps run in a new start.
        ProgramStart.fromLauncher().get().onBackPressed();
        ActivityController<MapsActivity> c = newStart();
        View root = c.get().getWindow().getDecorView();
        searchR(c);
        root.findViewById(R.id.scrolltitle_layout).performClick();
        ShadowLooper.idleMainLooper();
        tapPin(c, 12950064, 4819262, "Harbor Grand Hotel");
        tapPin(c, 12949152, 4818366, "Harbor Savings Bank");

        c = newStart();
        View root2 = c.get().getWindow().getDecorView();
        ListView list = searchR(c);
        // the list's end loads the next page
        list.setSelection(list.getCount() - 1);
        PoiListPageTest.layout(root2);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).size() == 16));
        root2.findViewById(R.id.scrolltitle_layout).performClick();
        ShadowLooper.idleMainLooper();
        tapPin(c, 12950064, 4819262, "Harbor Grand Hotel");
        tapPin(c, 12952919, 4822463, "West Hill Park");
    }

    private static ActivityController<MapsActivity> newStart() throws Exception {
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return ProgramStart.fromLauncher();
    }

    /** The main page's search box, "r": the list of 16 places in Harbor City, its first page of 10. */
    private static ListView searchR(ActivityController<MapsActivity> c) throws Exception {
        View root = c.get().getWindow().getDecorView();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = PoiSearchPageTest.box(root);
        box.setText("r");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("共找到\"r\"相关16个结果")));
        return (ListView) c.get().findViewById(R.id.pull_refresh_list);
    }

    /** A finger's tap where the place's pin is drawn: its card shows, then Back returns to the list. */
    private static void tapPin(ActivityController<MapsActivity> c, int x, int y, String name) throws Exception {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        android.graphics.Point p = map.getProjection().toPixels(new GeoPoint(y, x), (android.graphics.Point) null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View root = c.get().getWindow().getDecorView();
        assertTrue(name, ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && root.findViewById(R.id.tv_first_text) != null
                && name.equals(((TextView) root.findViewById(R.id.tv_first_text)).getText().toString())));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
    }
}
