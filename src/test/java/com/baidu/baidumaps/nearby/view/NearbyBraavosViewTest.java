package com.baidu.baidumaps.nearby.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The nearby panel's web cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyBraavosViewTest {
    /** Refreshed after its web view was destroyed, the panel shows the new web view in place of the old one. */
    @Test
    public void aRefreshAfterDestroyShowsTheNewWebView() throws Exception {
        NearbyBraavosView cards = (NearbyBraavosView) ProgramStart.fromLauncher().get()
                .findViewById(R.id.nearby_webview_container);
        cards.onHostDestroy();
        cards.refresh();
        assertEquals(1, cards.getChildCount());
        assertSame(cards.getWebView(), cards.getChildAt(0));
    }
}
