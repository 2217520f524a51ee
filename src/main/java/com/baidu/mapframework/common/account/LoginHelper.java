/*
 * Builds the SAPI login configuration, with WeChat, Weibo and QQ fast login, silent login sharing
 * and SMS login switches, and opens the WeChat or general social login screen for a result. The
 * configuration takes its context from AppContextHolder, so that holder must have a context before
 * buildSapiConfig runs.
 */
package com.baidu.mapframework.common.account;

import android.app.Activity;
import android.content.Intent;

import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.ui.activity.SocialLoginActivity;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.SocialType;
import com.baidu.sapi2.utils.enums.Switch;

import java.lang.ref.SoftReference;

/**
 * Sapi登录相关特性的配置以及扩展。
 * <p/>
 */
public class LoginHelper {
    public SapiConfiguration buildSapiConfig(String tpl, String appId, String signKey, Domain domain,
    		boolean syncCacheOnInit, String themUrl) {
    	// syncCacheOnInit and themUrl pass straight through, while debug is fixed off.
    	return new SapiConfiguration.Builder(AppContextHolder.getContext()).setProductLineInfo(tpl, appId, signKey)
                .fastLoginSupport(FastLoginFeature.TX_WEIXIN_SSO, FastLoginFeature.SINA_WEIBO_SSO,
                        FastLoginFeature.TX_QQ_WEBVIEW)
                .wxAppID("YOUR_WX_APP_ID")
                .setRuntimeEnvironment(domain)
                .sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET", 100005)
                .initialShareStrategy(LoginShareStrategy.SILENT)  // 静默分享
                .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.OFF))
                .syncCacheOnInit(syncCacheOnInit)
                .skin(themUrl)
                .debug(false)
                .build();
    }

    /**
     * 启动微信或其他社会化登录页面
     *
     * @param msgId 社会化登录类型
     * @param context 发起登录的页面
     * @param requestCodes 微信登录与其他社会化登录的请求码
     */
    public void startSocialLogin(int msgId, SoftReference<Activity> context, int... requestCodes) {
        // WeChat uses requestCodes[0] and any other type uses requestCodes[1], so non-WeChat types
        // need at least two codes. The soft reference must still hold the activity, because get()
        // is dereferenced directly.
        if (msgId == SocialType.WEIXIN.getType()) {
            Intent intent = new Intent(context.get(), WXEntryActivity.class);

            // 登录参数
            intent.putExtra("extra_load_weixin", true);
            intent.putExtra("extra_login_component", context.get().getComponentName());

            context.get().startActivityForResult(intent, requestCodes[0]);
        } else {
            Intent intent = new Intent(context.get(), SocialLoginActivity.class);  // 社会化登录
            intent.putExtra("social_type", SocialType.getSocialType(msgId));
            context.get().startActivityForResult(intent, requestCodes[1]);
        }
    }
}
