package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Signed in, 我的 → 个人资料 shows the account's own nickname and head picture from the user server, for two accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class UserPictureTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** 个人资料 opened from 我的 (again, until the account's nickname shows on it). */
    static boolean showsOnProfile(MapsActivity map, String nickname) throws Exception {
        return ProgramStart.waitUntil(() -> {
            if (UserInfoPage.class.getName().equals(ProgramStart.topPage())) {
                if (nickname.contentEquals(((TextView) map.findViewById(R.id.user_info_name)).getText())) {
                    return true;
                }
                map.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            return UserInfoSyncTest.click(map.getWindow().getDecorView(), "个人资料") && false;
        });
    }

    private static boolean showsHeadPicture(MapsActivity map) throws Exception {
        ImageView head = (ImageView) map.findViewById(R.id.user_info_user_head_icon);
        return ProgramStart.waitUntil(() -> {
            Drawable shown = head.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 96;
        });
    }

    @Test
    public void eachAccountSeesItsOwnNicknameAndHeadPicture() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        UserInfoSyncTest.signIn(controller, "walker");
        assertTrue(showsOnProfile(map, "Harbor Walker"));
        assertTrue(showsHeadPicture(map));

        // back on 我的: 退出登录, then the other account
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(UserInfoSyncTest.click(map.getWindow().getDecorView(), "退出登录"));
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        UserInfoSyncTest.signIn(controller, "rider");
        assertTrue(showsOnProfile(map, "Lakeside Rider"));
        assertTrue(showsHeadPicture(map));
        assertEquals(UserInfoPage.class.getName(), ProgramStart.topPage());
    }
}
