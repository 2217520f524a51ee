// Stand-in for the outside account sign-in SDK (its older interface): what a caller is told of a profile
// request. Callers override the general or the typed onSuccess; the general one hands on.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

public abstract class GetUserInfoCallBack implements SapiCallBack<SapiResponse> {
    @Override
    public void onSuccess(SapiResponse response) {
        onSuccess((GetUserInfoResponse) response);
    }

    public void onSuccess(GetUserInfoResponse response) {
    }

    public void onBdussInvalid() {
    }

    public void onFinish() {
    }

    @Override
    public void onNetworkFailed() {
    }

    @Override
    public void onSystemError(int errorCode) {
    }
}
