package com.baidu.baidunavis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.usercenter.adapter.DeepPageExpandableAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The navigation voice and display settings, reached from the program's settings: each row shows its word, and a choice the user taps holds after the program starts again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BNSettingDuringPageTest {
    private static final int NAVI_SETTING_ROW = 9;

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Settings, its navigation row, then "地图显示" (the display settings) or "语音播报" (the voice settings). */
    private static View openDisplaySettings(ActivityController<MapsActivity> c) throws Exception {
        return openSettings(c, "地图显示", BNSettingDuringPage.class);
    }

    private static View openSettings(ActivityController<MapsActivity> c, String row, Class<?> page) throws Exception {
        ProgramStart.handTo(c, "baidumap://map/gopage?page=settingPage&src=other");
        View root = c.get().getWindow().getDecorView();
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.setting_list);
        DeepPageExpandableAdapter adapter = (DeepPageExpandableAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int ch = 0; ch < adapter.getChildrenCount(g); ch++) {
                if (adapter.getChildItem(g, ch).getId() == NAVI_SETTING_ROW) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, ch));
                    list.performItemClick(adapter.getChildView(g, ch, false, null, list), flat, list.getItemIdAtPosition(flat));
                }
            }
        }
        assertTrue(ProgramStart.waitUntil(() -> BNSettingPage.class.getName().equals(ProgramStart.topPage())));
        withText(root, row).performClick();
        assertTrue(ProgramStart.waitUntil(() -> page.getName().equals(ProgramStart.topPage())));
        return c.get().getWindow().getDecorView();
    }

    /** Each row shows its word, with room to tap. */
    private static void rowsShow(View page, int... rows) {
        for (int row : rows) {
            TextView word = (TextView) page.findViewById(row);
            assertTrue(word.isShown() && word.getText().length() > 0 && ((View) word.getParent()).getHeight() > 0);
        }
    }

    @Test
    public void theNightModeChosenHoldsAfterARestart() throws Exception {
        ActivityController<MapsActivity> first = ProgramStart.fromLauncher();
        View voice = openSettings(first, "语音播报", BNSettingVoicePage.class);
        rowsShow(voice, R.id.bnav_voice_detail_tv, R.id.bnav_voice_simple_tv, R.id.bnav_voice_quiet_tv);
        voice.findViewById(R.id.bnav_voice_simple_layout).performClick();
        assertEquals(Color.parseColor("#3385ff"), ((TextView) voice.findViewById(R.id.bnav_voice_simple_tv)).getCurrentTextColor());
        View page = openDisplaySettings(first);
        rowsShow(page, R.id.bnav_auto_mode_tv, R.id.bnav_day_mode_tv, R.id.bnav_night_mode_tv,
                R.id.bnav_view_car3d_tv, R.id.bnav_view_north2d_tv);
        TextView night = (TextView) page.findViewById(R.id.bnav_night_mode_tv);
        assertEquals(Color.parseColor("#999999"), night.getCurrentTextColor());
        page.findViewById(R.id.bnav_night_mode_layout).performClick();
        assertEquals(Color.parseColor("#3385ff"), night.getCurrentTextColor());
        first.pause().stop().destroy();

        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        voice = openSettings(again, "语音播报", BNSettingVoicePage.class);
        assertEquals(Color.parseColor("#3385ff"), ((TextView) voice.findViewById(R.id.bnav_voice_simple_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) voice.findViewById(R.id.bnav_voice_detail_tv)).getCurrentTextColor());
        page = openDisplaySettings(again);
        assertEquals(Color.parseColor("#3385ff"), ((TextView) page.findViewById(R.id.bnav_night_mode_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) page.findViewById(R.id.bnav_auto_mode_tv)).getCurrentTextColor());
        // kept in the navigation SDK's preferences file, night being mode 3
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("navi_sdk_pref", Context.MODE_PRIVATE)
                .getInt("DayNightMode", 0));
    }
}
