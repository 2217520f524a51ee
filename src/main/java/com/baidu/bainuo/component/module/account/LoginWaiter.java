/*
 * Bridges one login attempt to a service callback. SessionManager.notifyAccountChanged calls it,
 * sending the cached user JSON on success or ERROR_LOGIN_FAILED otherwise. It fires at most once,
 * since the session clears its pending callback right after calling it.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.module.account.session.AccountSession;
import com.baidu.bainuo.component.module.account.session.LoginCallback2;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class LoginWaiter implements LoginCallback2 {

    final Service2.ServiceCallback callback;
    final LoginWaitProvider outer;

    LoginWaiter(LoginWaitProvider provider, Service2.ServiceCallback callback) {
        this.outer = provider;

        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(AccountSession session) {
        callback.onResult(ServiceResult.success(outer.buildUserJson()));
    }

    @Override
    public void onLoginFailed(AccountSession session) {
        callback.onResult(ServiceResult.create(BaseAccountProvider.ERROR_LOGIN_FAILED, "login failed"));
    }
}
