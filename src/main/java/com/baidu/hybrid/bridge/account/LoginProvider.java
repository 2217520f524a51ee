/*
 * Opens the account API's login flow for a hybrid page and answers with buildUserInfo on success,
 * or a plain failure on error that drops the error key and message. The callback is answered when
 * the login flow reports back, not when execute returns.
 */
package com.baidu.hybrid.bridge.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.LoginCallback;
import com.baidu.mapframework.api2.LoginResponse;

import org.json.JSONObject;

public class LoginProvider extends AccountInfoProvider {
    @Override
    public void execute(final HostContext hybridContainer, JSONObject args,
            final ServiceCallback callback, Component comp, String action) {
        ComAPIManager.getComAPIManager().getAccountApi().goToLogin(true, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // User info is built inside the callback so it reflects the account after login.
                callback.onResult(ServiceResult.success(buildUserInfo()));
            }

            @Override
            public void onError(int key, String msg, LoginResponse loginResponse) {
                callback.onResult(ServiceResult.failure());
            }
        });
    }
}
