/*
 * Lifecycle callback that reports success to its stored ServiceCallback on every onPause of the
 * host page, so the callback may be called more than once.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class ReShowListener extends HostContext.HostContextAdapter {

    final ReShowAction owner;

    final Service2.ServiceCallback callback;

    ReShowListener(ReShowAction ownerService, Service2.ServiceCallback _callback) {
        owner = ownerService;
        callback = _callback;
    }

    @Override
    public void onPause() {
        callback.onResult(ServiceResult.success());
    }

}
