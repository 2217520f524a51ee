/*
 * Back handler for the social login web view: walks back through page history and finishes the
 * host activity only when no earlier page remains.
 */
package com.baidu.bainuo.component.module.account.ui;

import com.baidu.sapi2.SapiWebView;

class BackCallback implements SapiWebView.OnBackCallback {
    final SocialLoginFragment fragment;

    BackCallback(SocialLoginFragment socialLoginFragment) {
        fragment = socialLoginFragment;
    }

    @Override
    public void onBack() {
        if (fragment.webView.canGoBack()) {
            fragment.webView.goBack();
        } else {
            fragment.getActivity().finish();
        }
    }
}
