package com.baidu.baidumaps.entry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.MorePoiPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Page links ("baidu_lauch://PAGE"), from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PageUriParserTest {
    @Test
    public void nearbyPageByItsShortNameOpensDiscoverNearby() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidu_lauch://NearbyPage?launch_mode=NORMAL_MODE");
        ProgramStart.waitUntil(() -> MorePoiPage.class.getName().equals(ProgramStart.topPage()));
        assertEquals(MorePoiPage.class.getName(), ProgramStart.topPage());
    }

    static boolean probeInitialized;

    /** A class that is no page; its static initializer must not run from a link. */
    static class Probe {
        static {
            probeInitialized = true;
        }
    }

    @Test
    public void aLinkNamingAClassThatIsNoPageNeitherRunsNorOpensIt() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        String home = ProgramStart.topPage();
        ProgramStart.handTo(c, "baidu_lauch://" + Probe.class.getName() + "?launch_mode=NORMAL_MODE");
        assertFalse(probeInitialized);
        assertEquals(home, ProgramStart.topPage());
    }
}
