/*
 * Handles the web view's social login message by starting SocialLoginActivity for result, with the
 * message's what value converted to a SocialType via SocialType.getSocialType; the result returns
 * to LoginFragment under REQUEST_SOCIAL_LOGIN.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.utils.enums.SocialType;

class SocialLoginHandler extends Handler {
    final LoginFragment fragment;

    SocialLoginHandler(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Intent intent = new Intent(fragment.getActivity(), SocialLoginActivity.class);
        intent.putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, SocialType.getSocialType(msg.what));
        fragment.startActivityForResult(intent, LoginFragment.REQUEST_SOCIAL_LOGIN);
    }
}
