/*
 * Cancels the BDUSS check request when the host context is destroyed, so its BdussCheckHandler
 * does not go on to start the second request.
 */
package com.baidu.bainuo.component.provider.secretaccount;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;

class BdussCheckAbortCallback extends HostContext.HostContextAdapter {

    final GetSecretAccountAction action;
    final MApiRequest request;
    final MApiRequestHandler handler;

    BdussCheckAbortCallback(GetSecretAccountAction action, MApiRequest request, MApiRequestHandler handler) {
        this.action = action;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void onDestroy() {
        // Uses the same request and handler pair that was passed to exec, so this aborts that
        // exact call.
        action.mApiService.abort(request, handler, true);
    }
}
