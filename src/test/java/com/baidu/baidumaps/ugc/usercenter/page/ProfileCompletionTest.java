package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 我的 → 个人资料 filled to 100% → 完成: the first completion closes the page with the experience gained, a second one closes it with none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ProfileCompletionTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** 个人资料 opened from 我的 (again, until it shows 80%): the bus box makes it 100%, then 完成; the page closes. */
    private static void complete(MapsActivity map) throws Exception {
        assertTrue(ProgramStart.waitUntil(() -> {
            if (UserInfoPage.class.getName().equals(ProgramStart.topPage())) {
                if ("当前资料完善进度80%".contentEquals(((TextView) map.findViewById(R.id.tv_percent)).getText())) {
                    return true;
                }
                map.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            return UserInfoSyncTest.click(map.getWindow().getDecorView(), "个人资料") && false;
        }));
        map.findViewById(R.id.bus_check).performClick();
        assertEquals("当前资料完善进度100%", ((TextView) map.findViewById(R.id.tv_percent)).getText().toString());
        ShadowToast.reset();
        map.findViewById(R.id.title_bar_right).performClick();
        assertTrue(ProgramStart.waitUntil(() -> UserCenterPage.class.getName().equals(ProgramStart.topPage())));
    }

    @Test
    public void theFirstCompletionGainsExperienceAndASecondOneNone() throws Exception {
        // saved earlier on this phone: gender, birthday, home and company; no way of travel yet
        ShortcutManager2.getInstance().setGender(1);
        ShortcutManager2.getInstance().setBirthDate(1990, 5, 20);
        ShortcutManager2.getInstance().setHomeAddress("Harbor Tower", "1|12949539,4816429;");
        ShortcutManager2.getInstance().setCompanyAddress("Harbor Savings Bank", "1|12950652,4819920;");
        // in a new start: the sign-in, the picture and the completion's round trips move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        UserInfoSyncTest.signIn(controller, "walker");
        assertTrue("the account's picture is there", UserPictureTest.showsOnProfile(map, "Harbor Walker"));
        complete(map);
        assertEquals("完善了个人资料，经验+10", ShadowToast.getTextOfLatestToast());

        // 个人资料 again, complete: 完成 closes it with no experience
        assertTrue(UserInfoSyncTest.click(map.getWindow().getDecorView(), "个人资料"));
        // the bus box chosen is kept on this phone, even when the page closed before the sync answered
        assertTrue(ProgramStart.waitUntil(() -> "当前资料完善进度100%".contentEquals(((TextView) map.findViewById(R.id.tv_percent)).getText())));
        ShadowToast.reset();
        map.findViewById(R.id.title_bar_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserCenterPage.class.getName(), ProgramStart.topPage());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
