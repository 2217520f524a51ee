// Stand-in for the outside account sign-in SDK (its older interface): what a caller is told of a request.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

public interface SapiCallBack<R extends SapiResponse> {
    void onSuccess(R response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
