/*
 * Adapts an account-change listener to a service callback. WatchAccountProvider registers one per
 * page, and on every login or logout notification it sends the provider's current user JSON as a
 * success result. The same callback may therefore fire many times.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.module.account.session.AccountListener;
import com.baidu.bainuo.component.module.account.session.AccountSession;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class AccountWatcher implements AccountListener {

    final Service2.ServiceCallback callback;
    final WatchAccountProvider outer;

    AccountWatcher(WatchAccountProvider provider, Service2.ServiceCallback callback) {
        this.outer = provider;

        this.callback = callback;
    }

    @Override
    public void onAccountChanged(AccountSession session) {
        callback.onResult(ServiceResult.success(outer.buildUserJson()));
    }

}
