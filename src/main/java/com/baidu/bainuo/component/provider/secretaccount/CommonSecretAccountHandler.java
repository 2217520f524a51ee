/*
 * Turns the reply to the third-party user-info request into a ServiceResult for the caller. A
 * transport failure with a server message passes that message's code and trimmed text through. A
 * failure without one, or a nonzero errno, becomes -2 "SecretAccount error". A zero errno returns
 * code 0 with a JSON object holding userData and aesKey.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.response.ComponentResponse;
import com.baidu.bainuo.component.util.JsonBuilderFactory;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Log;

final class CommonSecretAccountHandler implements MApiRequestHandler {

    final CommonSecretAccountAction action;
    final Service2.ServiceCallback callback;

    CommonSecretAccountHandler(CommonSecretAccountAction action, Service2.ServiceCallback callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onRequestFailed(Request request, Response response) {
        MApiResponse mApiResponse = (MApiResponse) response;
        MApiMsg message = mApiResponse.message();
        // If the server sent no message, nothing more specific is known, so the generic -2 result
        // is used.
        if (message != null) {
            Log.i(CommonSecretAccountAction.TAG, mApiResponse.message().getErrorMsg());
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
        ComponentResponse result = (ComponentResponse) mApiResponse.result();
        // Only errno is checked before reading data, so a zero errno is taken to mean that data is
        // filled in.
        if (result.errno == 0) { // 0为成功
            JsonBuilderFactory.JsonBuilder2 builder = JsonBuilderFactory.create();
            // Both fields are copied as received; the caller gets them under the same key names.
            builder.put("userData", result.data.userData);
            builder.put("aesKey", result.data.aesKey);

            ServiceResult finishedResult = new ServiceResult(0, "success", builder.build());
            callback.onResult(finishedResult);
        } else {
            // A server-side error code is not passed on here; every nonzero errno collapses to -2.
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
