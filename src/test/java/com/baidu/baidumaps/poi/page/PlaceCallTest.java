package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.mapframework.widget.CustomScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A place's card from a search's list: its call button (the server's third button) dials that place's own number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceCallTest {
    @Test
    public void eachPlacesCallButtonDialsItsOwnNumber() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        EditText box = PoiSearchPageTest.box(root);
        box.setText("cafe");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).size() == 2));
        assertEquals("[Bluebird Cafe, Morning Bean Cafe]", PoiListPageTest.names(list).toString());

        // The second row: its detail opens half way up; a tap on the map above it brings down its card.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())));
        CustomScrollView detail = (CustomScrollView) find(root, CustomScrollView.class);
        frames(detail, () -> detail.getScrollY() > 0);
        // the map area: the plain view laid over the map under the detail, taking taps while it is half up
        ViewGroup frame = (ViewGroup) detail.getParent();
        View mapAbove = null;
        for (int i = frame.indexOfChild(detail) - 1; i >= 0; i--) {
            if (frame.getChildAt(i).getClass() == View.class && frame.getChildAt(i).isClickable()) {
                mapAbove = frame.getChildAt(i);
            }
        }
        assertNotNull(mapAbove);
        mapAbove.performClick();
        frames(detail, () -> root.findViewById(R.id.ll_card) != null);
        PoiListPageTest.layout(root);

        assertEquals("tel:1315550002", dial(callButton(root, "Morning Bean Cafe")));
        // The card pages to the list's other place: its own call button.
        ((ViewPager) find(root, ViewPager.class)).setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        PoiListPageTest.layout(root);
        assertEquals("tel:1315550001", dial(callButton(root, "Bluebird Cafe")));
    }

    /** A place's number written with spaces between its digit groups opens the dialer with its digits. */
    @Test
    public void aNumberWithSpacesDialsItsDigits() throws Exception {
        ProgramStart.fromLauncher();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts are not this call's
        }
        PoiUtils.callPhoneNumber("(010) 6275 1234");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:01062751234", intent.getDataString());
    }

    /** Runs the looper a frame at a time, each frame moving the scrolling view, until the condition holds. */
    private static void frames(View scrolling, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(8, TimeUnit.MILLISECONDS);
            scrolling.computeScroll();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The third button of the card the pager shows now, which must be the named place's, with the words it shows. */
    private static View callButton(View root, String name) {
        ViewPager pager = (ViewPager) find(root, ViewPager.class);
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                card = pager.getChildAt(i);
            }
        }
        assertNotNull(card);
        assertNotNull(name, PlaceDetailTest.find(card.findViewById(R.id.ll_card), name));
        View button = card.findViewById(R.id.rl_third_btn);
        assertTrue(button.isShown());
        assertEquals("[电话]", PlaceDetailTest.shownTexts(button).toString());
        return button;
    }

    private static String dial(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
