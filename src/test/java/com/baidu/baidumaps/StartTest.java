package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.MapServer;

/** The program started as a user starts it: the launcher icon, then the main map page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StartTest {
    @Test
    public void launcherGoesThroughTheWelcomeScreenToTheMainMapPage() throws Exception {
        // The stand-in server on a free port of this machine; the setting map.server points at it.
        MapServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Before the welcome screen has run, the activity hands on to it and finishes in onCreate,
        // so the system takes it no further.
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        assertTrue(first.isFinishing());
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());

        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        Intent map = shadowOf(screen).getNextStartedActivity();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(MapFramePage.class.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
        MapFramePage page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFramePage) {
                page = (MapFramePage) f;
            }
        }
        assertNotNull(page);
        assertTrue(page.isVisible());
        assertNotNull(page.getView().findViewById(R.id.tv_searchbox_home_text));
    }
}
