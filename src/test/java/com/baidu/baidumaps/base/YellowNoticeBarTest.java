package com.baidu.baidumaps.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The yellow notice bar of the main map page shows the notice the server has for the user's city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class YellowNoticeBarTest {
    @Test
    public void theServersNoticeShowsInTheYellowBarAtStart() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // No city located yet at a first start: the notice for every city.
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.yellow_banner).isShown()));
        assertEquals("Offline maps of Harbor City and Lakeside are ready to download",
                ((TextView) c.get().findViewById(R.id.yellow_banner_text)).getText().toString());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());

        // Its close button takes the bar away.
        c.get().findViewById(R.id.yellow_banner_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(c.get().findViewById(R.id.yellow_banner_container).isShown());
    }
}
