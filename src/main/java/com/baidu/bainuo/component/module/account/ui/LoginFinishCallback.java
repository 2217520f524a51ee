/*
 * Closes LoginFragment's host activity when the SAPI web view signals it has finished, but only if
 * attachWithSandbox accepts that activity.
 */
package com.baidu.bainuo.component.module.account.ui;

import com.baidu.bainuo.component.context.CompBaseFragment;
import com.baidu.sapi2.SapiWebView;

class LoginFinishCallback implements SapiWebView.OnFinishCallback {
    final  LoginFragment fragment;

    LoginFinishCallback(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onFinish() {
        if(CompBaseFragment.attachWithSandbox(fragment.getActivity())){
            fragment.getActivity().finish();
        }
    }
}
