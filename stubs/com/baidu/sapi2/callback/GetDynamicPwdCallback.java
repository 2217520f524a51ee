// Stand-in for the outside account sign-in SDK: what a caller is told of a request for an SMS code. Callers override either the
// general or the typed form of each method; the general one hands on to the typed one.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;

public abstract class GetDynamicPwdCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((GetDynamicPwdResult) result);
    }

    public void onSuccess(GetDynamicPwdResult result) {
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((GetDynamicPwdResult) result);
    }

    public void onFailure(GetDynamicPwdResult result) {
    }

    public void onCaptchaRequired(GetDynamicPwdResult result) {
    }
}
