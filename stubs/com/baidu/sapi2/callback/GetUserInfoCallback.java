// Stand-in for the outside account sign-in SDK: what a caller is told of a request for the user's profile. Callers override either the
// general or the typed form of each method; the general one hands on to the typed one.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.GetUserInfoResult;

public abstract class GetUserInfoCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((GetUserInfoResult) result);
    }

    public void onSuccess(GetUserInfoResult result) {
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((GetUserInfoResult) result);
    }

    public void onFailure(GetUserInfoResult result) {
    }

    public void onBdussExpired(SapiResult result) {
        onBdussExpired((GetUserInfoResult) result);
    }

    public void onBdussExpired(GetUserInfoResult result) {
    }
}
