/*
 * Closes the social login activity when the web view finishes, except for WEIXIN, whose outcome
 * arrives later via the local broadcast handled in SocialLoginFragment.
 */
package com.baidu.bainuo.component.module.account.ui;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

class SocialFinishCallback implements SapiWebView.OnFinishCallback {
    final SocialLoginFragment fragment;

    SocialFinishCallback(SocialLoginFragment socialLoginFragment) {
        fragment = socialLoginFragment;
    }

    @Override
    public void onFinish() {
        if (fragment.socialType != SocialType.WEIXIN) {
            fragment.getActivity().finish();
        }
    }
}
