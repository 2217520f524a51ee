/*
 * Handles the reply to the user-info-by-id request, the last step of getSecretAccount. A failure
 * with a server message is passed through with its code and trimmed text. A failure without one,
 * or a nonzero errno, gives -2 "SecretAccount error". A zero errno gives code 0 "success" with an
 * empty payload.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.response.ConfigResponse;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Log;

final class GetSecretAccountHandler implements MApiRequestHandler {

    final GetSecretAccountAction action;
    final Service2.ServiceCallback callback;

    GetSecretAccountHandler(GetSecretAccountAction action, Service2.ServiceCallback callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onRequestFailed(Request request, Response response) {
        MApiResponse mApiResponse = (MApiResponse) response;
        // This logs at debug level, unlike the BDUSS check handler, which logs failures at info
        // level.
        MApiMsg message = mApiResponse.message();
        if (message != null) {
            Log.d("GetSecretAccountAction", mApiResponse.message().getErrorMsg());
            ServiceResult failedResult = new ServiceResult(message.getErrorNo(), message.getErrorMsg().trim());
            callback.onResult(failedResult);
        } else {
            ServiceResult failedResult = new ServiceResult(-2, "SecretAccount error");
            callback.onResult(failedResult);
        }
    }

    @Override
    public final void onRequestFinish(Request request, Response response) {
        MApiResponse mApiResponse = (MApiResponse) response;
        // The cast matches the ConfigResponse class that BdussCheckHandler set when building this
        // request.
        ConfigResponse  result = (ConfigResponse) mApiResponse.result();
        if (result.errno == 0) { // 0为成功
            // Success carries no data: the payload is built from an empty argument array, so the
            // caller learns only that both steps passed.
            ServiceResult finishedResult = new ServiceResult(0, "success", JsonBuilderFactory.JsonBuilder2.of(new Object[]{}));
            callback.onResult(finishedResult);
        } else {
            // Every nonzero errno is reported as -2, so the server's own error code is not passed
            // on.
            ServiceResult failedResult = new ServiceResult(-2, "SecretAccount error");
            callback.onResult(failedResult);
        }
    }

    @Override
    public final void onRequestProgress(Request request, int bytesWritten, int totalSize) {
    }

    @Override
    public final void onRequestStart(Request request) {
    }
}
