/*
 * Logs the user out synchronously in call, tells the component session manager the account
 * changed, and returns a success with no payload.
 */
package com.baidu.hybrid.bridge.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.module.account.session.SessionManager;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.common.account.AccountManager2;

import org.json.JSONObject;

public class LogoutProvider extends AccountInfoProvider {
    // 此类为登出所用
    @Override
    public ServiceResult call(HostContext hybridContainer, JSONObject args, Component comp,
            String action) {
        AccountManager2.getInstance().logout();
        // Runs after logout so the notification follows the new logged-out state.
        SessionManager.getInstance().notifyAccountChanged();

        return ServiceResult.success();
    }
}
