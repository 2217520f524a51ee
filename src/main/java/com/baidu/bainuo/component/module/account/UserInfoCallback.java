/*
 * Receives the result of the SAPI getUserInfo request started by UserInfoProvider and turns each
 * outcome into one ServiceResult. An expired BDUSS gives ERROR_BDUSS_INVALID, a failure gives
 * ERROR_NETWORK, and success gives a success result whose payload comes from fromPairs over an
 * empty array. The start and finish hooks do nothing.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

class UserInfoCallback extends GetUserInfoCallback {

    final Service2.ServiceCallback callback;
    final UserInfoProvider outer;

    UserInfoCallback(UserInfoProvider provider, Service2.ServiceCallback callback) {
        this.outer = provider;

        this.callback = callback;
    }

    @Override
    public void onBdussExpired(GetUserInfoResult result) {
        callback.onResult(ServiceResult.create(BaseAccountProvider.ERROR_BDUSS_INVALID, "bduss invalid"));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(GetUserInfoResult result) {
        callback.onResult(ServiceResult.success(JsonBuilderFactory.JsonBuilder.fromPairs(new Object[] {})));
    }

    @Override
    public void onFailure(GetUserInfoResult result) {
        callback.onResult(ServiceResult.create(BaseAccountProvider.ERROR_NETWORK, "network failed"));
    }

    @Override
    public void onFinish() {
    }

}
