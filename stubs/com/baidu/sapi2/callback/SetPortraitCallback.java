// Stand-in for the outside account sign-in SDK: what a caller is told of a new portrait upload. Callers override either the
// general or the typed form of each method; the general one hands on to the typed one.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

public abstract class SetPortraitCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((SetPortraitResult) result);
    }

    public void onSuccess(SetPortraitResult result) {
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((SetPortraitResult) result);
    }

    public void onFailure(SetPortraitResult result) {
    }

    public void onBdussExpired(SapiResult result) {
        onBdussExpired((SetPortraitResult) result);
    }

    public void onBdussExpired(SetPortraitResult result) {
    }
}
