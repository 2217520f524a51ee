package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.track.database.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** 我的 → 我的足迹: the footprint map page (its map controls moved aside), then its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootprintPagesTest {

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theFootprintMapAndItsListOpenFromTheUserCentre() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        View screen = controller.get().getWindow().getDecorView();
        controller.get().findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());

        assertTrue(click(screen, "List"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackListPage.class.getName(), ProgramStart.topPage());
        // the list is read by the track database service, run as the system runs it
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        IntentService service = Robolectric.buildService(DataService.class, read).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, read);
        ShadowLooper.idleMainLooper();
        assertTrue("the list's stats header, no tracks yet", shows(screen, "全部 0次"));
    }
}
