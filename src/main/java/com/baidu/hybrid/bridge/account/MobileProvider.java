/*
 * Returns the logged-in user's phone number to a hybrid page. execute refreshes the account with
 * the stored BDUSS and answers with a small JSON object holding the phone. It answers with a
 * failure when the user is logged out, the BDUSS has expired, the refresh fails or no phone is
 * bound.
 */
package com.baidu.hybrid.bridge.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.common.account.AccountManager2;

import org.json.JSONObject;

public class MobileProvider extends AccountInfoProvider {
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext hybridContainer, JSONObject args, ServiceCallback callback,
            Component comp, String action) {
        // When logged out it fails without calling login.
        if (AccountManager2.getInstance().isLogin()) {
            fetchMobile(callback);
        } else {
            callback.onResult(ServiceResult.failure());
        }
    }

    private void fetchMobile(final ServiceCallback callback) {
        final String bduss = AccountManager2.getInstance().getBduss();

        AccountManager2.getInstance().login(new AccountManager2.LoginCallback2() {
            @Override
            public void onBdussExpired() {
                callback.onResult(ServiceResult.failure());

            }

            @Override
            public void onSuccess(Bundle userInfo) {
                String mobile = userInfo.getString("phone");
                if (!TextUtils.isEmpty(mobile)) {
                    // The phone string is inserted as is, so a phone of 123 gives
                    // {"mobile":"123"}.
                    callback.onResult(ServiceResult.success(String.format("{\"mobile\":\"%1$s\"}",
                            mobile)));
                } else {
                    // 用户未绑定手机
                    callback.onResult(ServiceResult.failure());
                }
            }

            @Override
            public void onFailure() {
                callback.onResult(ServiceResult.failure());
            }
        }, bduss);
    }
}
