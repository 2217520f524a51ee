package com.baidu.baidumaps.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.debug.CrashInfoActivity;
import com.baidu.baidumaps.debug.MapDebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The debug tools, opened by a long press on the settings page's service text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SettingDebugToolsTest {
    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    @Test
    public void aLongPressOnTheServiceTextOpensTheDebugTools() throws Exception {
        ActivityController<MapsActivity> map = ProgramStart.fromLauncher();
        ProgramStart.handTo(map, "baidumap://map/gopage?page=settingPage&src=other");
        assertTrue(ProgramStart.waitUntil(() -> SettingPage.class.getName().equals(ProgramStart.topPage())));

        assertTrue(map.get().findViewById(R.id.setting_service_text).performLongClick());
        Intent open = shadowOf(map.get()).getNextStartedActivity();
        assertEquals(MapDebugActivity.class.getName(), open.getComponent().getClassName());
        PreferenceActivity tools = Robolectric.buildActivity(MapDebugActivity.class, open).setup().get();
        String build = map.get().getString(R.string.buildNumberStr);
        assertEquals(build, tools.findPreference("app_build_number").getSummary());
        assertEquals(map.get().getPackageName(), tools.findPreference("app_package").getSummary());

        // Its "crash" row opens the crash log screen, which shows.
        tools.onPreferenceTreeClick(tools.getPreferenceScreen(), tools.findPreference("crash"));
        Intent crash = shadowOf(tools).getNextStartedActivity();
        assertEquals(CrashInfoActivity.class.getName(), crash.getComponent().getClassName());
        CrashInfoActivity log = Robolectric.buildActivity(CrashInfoActivity.class, crash).setup().get();
        assertTrue(log.findViewById(R.id.log_list).isShown());
    }
}
