/*
 * Callback that the AccountProvider constructor attaches to watchAccount. Like the refresh
 * callback, it writes each parsed result to the component config under "account", including a null
 * from a failed parse.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

/**
 * A service callback that save account info to the callback result.
 */
final class AccountSaveCallback implements Service2.ServiceCallback {

  final AccountProvider accountProvider;

  AccountSaveCallback(AccountProvider delegate) {
    this.accountProvider = delegate;
  }

  @Override
  public void onResult(ServiceResult result) {
    UserInfo userInfo = AccountProvider.parseAccount(result);
    ServiceManager.getInstance().getCompConfig().put("account", userInfo);
  }
}
