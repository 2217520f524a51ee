// Stand-in for the outside account sign-in SDK: what a caller is told of a sign-in with an SMS code. Callers override either the
// general or the typed form of each method; the general one hands on to the typed one.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.DynamicPwdLoginResult;

public abstract class DynamicPwdLoginCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((DynamicPwdLoginResult) result);
    }

    public void onSuccess(DynamicPwdLoginResult result) {
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((DynamicPwdLoginResult) result);
    }

    public void onFailure(DynamicPwdLoginResult result) {
    }

    public void beforeSuccess(DynamicPwdLoginResult result) {
    }
}
