/*
 * Receives authorization results for LoginFragment, whether from its web view or forwarded from
 * the social login activity result, and passes them to the fragment's LoginCallback2.
 */
package com.baidu.bainuo.component.module.account.ui;

import com.baidu.bainuo.component.context.CompBaseFragment;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthListener extends AuthorizationListener {
    final LoginFragment fragment;

    LoginAuthListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onSuccess() {
        // The callback runs only when attachWithSandbox accepts the fragment's current activity;
        // otherwise the result is dropped.
        if(CompBaseFragment.attachWithSandbox(fragment.getActivity())){
            fragment.callback.onLoginSuccess();
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        if(CompBaseFragment.attachWithSandbox(fragment.getActivity())){
            fragment.callback.onLoginFailed();
        }
    }

    @Override
    public boolean onForgetPwd() {
        return false;
    }
}
