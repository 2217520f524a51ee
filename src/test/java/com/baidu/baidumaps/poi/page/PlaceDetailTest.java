package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Place detail pages opened from outside links (marker, detail by uid), from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceDetailTest {
    @Test
    public void markerLinkOpensTheDetailCardWithTheMarkersName() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/marker?location=39.9,116.4&title=Cafe%20Alpha&content=1%20Main%20St&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(c.get().getWindow().getDecorView()).contains("Cafe Alpha")));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        ProgramStart.handTo(c, "baidumap://map/marker?location=31.2,121.5&title=Tea%20House&content=2%20Side%20St&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(c.get().getWindow().getDecorView()).contains("Tea House")));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
    }

    @Test
    public void geoPointShowsTheReverseGeocodedAddressOnTheCard() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "geo:39.9,116.4");
        assertTrue(ProgramStart.waitUntil(() -> "West Hill Road, Harbor City".equals(addressShown(c))));
        ProgramStart.handTo(c, "geo:31.2,121.5");
        assertTrue(ProgramStart.waitUntil(() -> "70 Shore Drive, Lakeside".equals(addressShown(c))));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
    }

    /** The card's title, when shown. */
    private static String addressShown(ActivityController<MapsActivity> c) {
        TextView title = (TextView) c.get().findViewById(com.baidu.BaiduMap.R.id.tv_first_text);
        return title == null || !title.isShown() ? null : title.getText().toString();
    }

    @Test
    public void detailLinkByUidShowsThatPlace() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc003&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(c.get().getWindow().getDecorView()).contains("Harbor Grand Hotel")));
        assertTrue(shownTexts(c.get().getWindow().getDecorView()).contains("1 Harbor Avenue, Harbor City"));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc001&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(c.get().getWindow().getDecorView()).contains("Bluebird Cafe")));
        assertTrue(shownTexts(c.get().getWindow().getDecorView()).contains("12 Quay Street, Harbor City"));
    }

    @Test
    public void theTitleShowsOneHeartShareAndBackEachAndEachWorks() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/place/detail?uid=hc001&src=test");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(root).contains("Bluebird Cafe")));
        for (int id : new int[] {R.id.iv_second_fav, R.id.iv_second_share, R.id.iv_second_back}) {
            List<View> shown = new ArrayList<>();
            shownWithId(root, id, shown);
            assertEquals(1, shown.size());
            assertTrue(shown.get(0).hasOnClickListeners());
        }
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        c.get().findViewById(R.id.iv_second_fav).performClick(); // signed out: the sign-in
        assertEquals(SmsLoginActivity.class.getName(), Shadows.shadowOf(c.get()).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
        while (app.getNextStartedActivity() != null) {
            // earlier starts, the sign-in's among them
        }
        c.get().findViewById(R.id.iv_second_share).performClick();
        assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", app.getNextStartedActivity().getAction());
        c.get().findViewById(R.id.iv_second_back).performClick();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
    }

    private static void shownWithId(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownWithId(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The shown text view with this text or hint, else null. */
    static TextView find(View v, String textOrHint) {
        if (v instanceof TextView && (textOrHint.equals(((TextView) v).getText().toString())
                || textOrHint.equals(String.valueOf(((TextView) v).getHint())))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), textOrHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> shownTexts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            texts.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }
}
