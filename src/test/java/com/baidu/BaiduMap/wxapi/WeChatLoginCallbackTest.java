package com.baidu.BaiduMap.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.sapi2.ui.activity.SocialLoginActivity;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Social sign-ins: no social sign-in page is there, so each fails the way its screen tells it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WeChatLoginCallbackTest {

    @Test
    public void weChatSignInAnswerIsHandedOnAndItsFailureShown() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // As the WeChat app answers a sign-in request (type 1, no error).
        Intent answer = new Intent(c.get(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(ProgramStart.waitUntil(entry::isFinishing));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败(-1:"));
    }

    @Test
    public void aSocialSignInAnswersItsFailureToTheSignInScreen() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        Intent weibo = new Intent(c.get(), SocialLoginActivity.class)
                .putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, SocialType.SINA_WEIBO);
        Activity social = Robolectric.buildActivity(SocialLoginActivity.class, weibo).setup().get();
        assertTrue(social.isFinishing());
        assertEquals(SocialLoginActivity.RESULT_AUTH_FAILURE, shadowOf(social).getResultCode());
        assertEquals(-1, shadowOf(social).getResultIntent().getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, 0));
    }
}
