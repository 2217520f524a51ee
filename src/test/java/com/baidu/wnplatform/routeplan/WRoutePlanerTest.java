package com.baidu.wnplatform.routeplan;

import static org.junit.Assert.assertNull;

import com.baidu.baidumaps.MapApplication;
import com.baidu.walknavi.WNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** The walk and bike route planner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WRoutePlanerTest {
    /** Releasing the navigator unregisters the planner's result handler, so the planner is let go. */
    @Test
    public void aReleasedPlannerIsLetGo() throws Exception {
        WeakReference<WRoutePlaner> planner = new WeakReference<WRoutePlaner>(WNavigator.getInstance().getRoutePlaner());
        WNavigator.getInstance().release();
        for (int i = 0; i < 50 && planner.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(planner.get());
    }
}
