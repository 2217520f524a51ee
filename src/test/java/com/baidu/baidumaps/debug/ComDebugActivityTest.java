package com.baidu.baidumaps.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The component debug screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ComDebugActivityTest {
    /** The update list button asks the update service for the list, and the list it sends back is shown. */
    @Test
    public void theUpdateListButtonShowsTheRemoteList() {
        ComDebugActivity screen = Robolectric.buildActivity(ComDebugActivity.class).setup().get();
        screen.findViewById(R.id.com_update_list).performClick();
        assertEquals("com.baidu.mapframework.component3.update.UPDATE_COM",
                shadowOf(screen).getNextStartedService().getAction());

        Intent list = new Intent("com.baidu.mapframework.component3.update.UPDATE_COM_LIST");
        list.putExtra("com_update_url", "http://127.0.0.1/coms");
        list.putExtra("com_action_result", "[nearbycontent]");
        screen.sendBroadcast(list.setPackage(screen.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/coms\n[nearbycontent]",
                ((TextView) screen.findViewById(R.id.tv_content_com_update_list)).getText().toString());
    }

    /** The launch button hands the debug component its dispatch and closes the screen. */
    @Test
    public void theLaunchButtonClosesTheScreen() {
        ComDebugActivity screen = Robolectric.buildActivity(ComDebugActivity.class).setup().get();
        screen.findViewById(R.id.com_launch).performClick();
        assertTrue(screen.isFinishing());
    }
}
