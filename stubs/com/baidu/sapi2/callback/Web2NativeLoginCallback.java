// Stand-in for the outside account sign-in SDK: what a caller is told when a web sign-in is carried over.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public abstract class Web2NativeLoginCallback implements SapiCallback<SapiResult> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    public void onBdussEmpty(SapiResult result) {
    }
}
