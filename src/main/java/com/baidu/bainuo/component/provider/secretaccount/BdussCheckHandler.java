/*
 * Handles the reply to the BDUSS check and, if it succeeds, sends a second request that fetches
 * user info by id. A transport failure or a nonzero errno becomes a failed ServiceResult on the
 * caller's callback. On success, the handler checks the login state again. It then sends an
 * uncached GET to the server host plus the info-by-id path, with the current uid as the query. The
 * reply to that GET goes to GetSecretAccountHandler, which reports the final result through the
 * same callback. An abort hook on the host context cancels that second request if the host is
 * destroyed first.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.response.ConfigResponse;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

final class BdussCheckHandler implements MApiRequestHandler {

    final GetSecretAccountAction action;
    final Service2.ServiceCallback callback;
    /**
     * May be null; in that case the second request is sent without an abort hook.
     */
    final HostContext context;

    BdussCheckHandler(GetSecretAccountAction action, Service2.ServiceCallback callback, HostContext context) {
        this.action = action;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onRequestFailed(Request request, Response response) {
        // The cast relies on MApiService handing back an MApiResponse for requests built by
        // BasicMApiRequest.
        MApiResponse mApiResponse = (MApiResponse) response;
        MApiMsg message = mApiResponse.message();
        // With a server message, its error number and trimmed text reach the caller unchanged;
        // without one, the caller gets -3 "Bduss invalid".
        if (message != null) {
            Log.i("GetSecretAccountAction", mApiResponse.message().getErrorMsg());
            ServiceResult failedResult = new ServiceResult(message.getErrorNo(), message.getErrorMsg().trim());
            callback.onResult(failedResult);
        } else {
            ServiceResult failedResult = new ServiceResult(-3, "Bduss invalid");
            callback.onResult(failedResult);
        }
    }

    @Override
    public final void onRequestFinish(Request request, Response response) {
        MApiResponse mApiResponse = (MApiResponse) response;
        BaseNetBean result = (BaseNetBean) mApiResponse.result();
        if (result.errno == 0) { // 0为成功 发送第二个请求
            // Login is read again when the reply arrives, so a logout while the check was running
            // ends with 1003 "not login" and no second request.
            if (!ServiceManager.getInstance().getCompConfig().getAccountInfo().isLogin) {
				callback.onResult(ServiceResult.create(1003, "not login"));
				return;
			}
            // 创建第二个请求的URL
            StringBuilder getUserInfoWebPath = new StringBuilder();
            getUserInfoWebPath.append(action.getServerHost());
            getUserInfoWebPath.append(action.getInfoByIdPath());

            Map<String, String> query = new HashMap<String, String>(); // 第二个请求的参数
            // passUid is the current account's uid, taken from the same account info whose bduss
            // was checked.
            query.put("passUid", ServiceManager.getInstance().getCompConfig().getAccountInfo().uid);

            // The response class is ConfigResponse because GetSecretAccountHandler casts the
            // result to it.
            MApiRequest infoRequest = BasicMApiRequest.mapiGet(getUserInfoWebPath.toString(), CacheType.DISABLED, ConfigResponse.class, query);
            GetSecretAccountHandler handler = new GetSecretAccountHandler(action, callback);

            // The hook is added before exec, so a host destroyed right after sending still cancels
            // the request.
            if (context != null) {
                context.addLifecycleCallback(new GetSecretAccountAbortCallback(action, infoRequest, handler));
            }
            // 发送第二个网络请求
            action.mApiService.exec(infoRequest, handler);

        } else {
            // Any nonzero errno is reported as -3 "Bduss invalid", the same result as a failure
            // that has no server message.
            ServiceResult failedResult = new ServiceResult(-3, "Bduss invalid");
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
