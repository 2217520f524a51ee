package com.baidu.mecp.wear.nearby;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.wear.WatchLink;

/** A place picked on the watch: the phone searches its detail and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceDetailSearchTest {

    @Test
    public void aPlaceTheWatchPicksOpensItsDetailOnThePhone() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // The watch's user picked a place of a nearby list: the watch sends its uid.
        assertTrue(WatchLink.deliver("/duwear/phone/nearby", "{\"Uid\":\"hc003\"}".getBytes()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && shows(program.get().getWindow().getDecorView(), "Harbor Grand Hotel")));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
