// Stand-in for the outside account sign-in SDK: what a caller is told of a request for product-line tokens. Callers override either the
// general or the typed form of each method; the general one hands on to the typed one.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.GetTplStokenResult;

public abstract class GetTplStokenCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(SapiResult result) {
        onSuccess((GetTplStokenResult) result);
    }

    public void onSuccess(GetTplStokenResult result) {
    }

    @Override
    public void onFailure(SapiResult result) {
        onFailure((GetTplStokenResult) result);
    }

    public void onFailure(GetTplStokenResult result) {
    }
}
