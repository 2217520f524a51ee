/*
 * Turns SocialLoginFragment's authorization outcome into an activity result for LoginFragment and
 * closes the social login screen.
 */
package com.baidu.bainuo.component.module.account.ui;

import android.content.Intent;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

class SocialAuthListener extends AuthorizationListener {
    final SocialLoginFragment fragment;

    SocialAuthListener(SocialLoginFragment socialLoginFragment) {
        fragment = socialLoginFragment;
    }

    @Override
    public void onSuccess() {
        // No data intent on success; LoginFragment only checks the result code.
        fragment.getActivity().setResult(SocialLoginActivity.RESULT_SUCCESS);
        fragment.getActivity().finish();
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // The error code and message travel as extras that LoginFragment reads back, with -100 as
        // its fallback code.
        Intent intent = new Intent();
        intent.putExtra(SocialLoginActivity.EXTRA_RESULT_CODE, errorCode);
        intent.putExtra(SocialLoginActivity.EXTRA_RESULT_MSG, errorMsg);
        fragment.getActivity().setResult(SocialLoginActivity.RESULT_FAILED, intent);
        fragment.getActivity().finish();
    }
}
