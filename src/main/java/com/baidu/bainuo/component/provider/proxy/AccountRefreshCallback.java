/*
 * Callback that putService attaches to a watchAccount service registered later. Each result is
 * parsed and written to the component config as "account", even when parsing yields null.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

/**
 * A service callback that refresh account info to the services cached on client.
 */
final class AccountRefreshCallback implements Service2.ServiceCallback {

  final AccountProvider accountProvider;

  AccountRefreshCallback(AccountProvider delegate) {
    this.accountProvider = delegate;
  }

  @Override
  public void onResult(ServiceResult result) {
    UserInfo userInfo = AccountProvider.parseAccount(result);
    ServiceManager.getInstance().getCompConfig().put("account", userInfo);
  }
}
