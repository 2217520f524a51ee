/*
 * Ends the WEIXIN login screen with a toast when the app needed for SSO is not installed or the
 * server reports an error.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;

class WeixinLoginHandler implements SapiWebView.WeixinHandler {
    final SocialLoginFragment fragment;

    WeixinLoginHandler(SocialLoginFragment socialLoginFragment) {
        fragment = socialLoginFragment;
    }

    @Override
    public void handleNotInstall() {
        // The not-installed path does nothing once the fragment is detached.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(),
                    "抱歉，未安装微信无法登录哦", Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        }
    }

    @Override
    public void handleServerError(String response) {
        Toast.makeText(fragment.getActivity(),
                "服务错误", Toast.LENGTH_SHORT).show();
        fragment.getActivity().finish();
    }
}
