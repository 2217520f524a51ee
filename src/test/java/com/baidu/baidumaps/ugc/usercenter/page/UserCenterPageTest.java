package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.setting.about.SettingPage;
import com.baidu.baidumaps.ugc.usercenter.adapter.DeepPageExpandableAdapter;
import com.baidu.baidumaps.ugc.usercenter.goout.SettingListItem;
import com.baidu.mapframework.app.fpstack.PageNavigator;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/** The user centre and settings pages as a signed-out user reaches them from the main map page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UserCenterPageTest {
    private MapsActivity activity;

    /** What a new process starts with: no page history, no kept pages, no welcome screen shown yet. */
    private static void freshProcess() throws Exception {
        TaskManagerFactory.getTaskManager().destroy();
        WelcomeScreen.launched = false;
        Field kept = PageNavigator.class.getDeclaredField("cachedPages");
        kept.setAccessible(true);
        ((Map<?, ?>) kept.get(null)).clear();
    }

    @Before
    public void startToTheMainPage() throws Exception {
        freshProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        activity = Robolectric.buildActivity(MapsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // activities started on the way to the main page are not part of these tests
        }
    }

    /** For the tests that start the program after these. */
    @After
    public void exit() throws Exception {
        freshProcess();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        ShadowLooper.idleMainLooper();
        assertEquals(type.getName(), TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        assertNotNull(found);
        return found;
    }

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

    private UserCenterPage openUserCentre() {
        shown(MapFramePage.class).getView().findViewById(R.id.user_head_portrait).performClick();
        return shown(UserCenterPage.class);
    }

    private static ExpandableListView settingList(SettingPage page) {
        return (ExpandableListView) page.getView().findViewById(R.id.setting_list);
    }

    /** The packed list position of the settings row with the given id, or -1 when it is not listed. */
    private static long position(SettingPage page, int rowId) {
        DeepPageExpandableAdapter adapter = (DeepPageExpandableAdapter) settingList(page).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChildItem(g, c).getId() == rowId) {
                    return ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        return -1;
    }

    private static SettingListItem row(SettingPage page, int rowId) {
        long at = position(page, rowId);
        return at == -1 ? null : ((DeepPageExpandableAdapter) settingList(page).getExpandableListAdapter())
                .getChildItem(ExpandableListView.getPackedPositionGroup(at), ExpandableListView.getPackedPositionChild(at));
    }

    /** Taps the settings row with the given id. */
    private static void clickSetting(SettingPage page, int rowId) {
        ExpandableListView list = settingList(page);
        long at = position(page, rowId);
        int group = ExpandableListView.getPackedPositionGroup(at);
        int child = ExpandableListView.getPackedPositionChild(at);
        int flat = list.getFlatListPosition(at);
        View view = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(view, flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMainPageOpensTheUserCentreAndSettingsWhereTheKeepAwakeSwitchIsKept() {
        UserCenterPage centre = openUserCentre();
        withText(centre.getView(), "设置").performClick();
        SettingPage settings = shown(SettingPage.class);
        boolean before = GlobalConfig.getInstance().isAllBright();
        assertEquals(before, row(settings, 1).isChecked());

        clickSetting(settings, 1);
        assertEquals(!before, GlobalConfig.getInstance().isAllBright());
        assertEquals(!before, (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        settings.getView().findViewById(R.id.user_setting_close).performClick();
        withText(shown(UserCenterPage.class).getView(), "设置").performClick();
        assertEquals(!before, row(shown(SettingPage.class), 1).isChecked());
    }

    @Test
    public void aSignedOutUserIsSentToSignInForAccountPagesAndSeesNoAccountSettings() {
        UserCenterPage centre = openUserCentre();
        assertNotNull(withText(centre.getView(), "未登录"));

        withText(centre.getView(), "消息中心").performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shown(UserCenterPage.class);

        withText(centre.getView(), "设置").performClick();
        SettingPage settings = shown(SettingPage.class);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.btn_logout).getVisibility());
    }
}
