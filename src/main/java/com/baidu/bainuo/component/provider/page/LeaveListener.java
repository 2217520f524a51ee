/*
 * Lifecycle callback for one leave request. It sends success to the stored callback on back press
 * or hide. On start, it removes its context's entry from the owner's map so that a later leave
 * call can register again.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class LeaveListener extends HostContext.HostContextAdapter {

    final LeaveAction owner;

    final Service2.ServiceCallback callback;

    final HostContext currentContext;

    LeaveListener(LeaveAction ownerService, Service2.ServiceCallback callback, HostContext context) {
        owner = ownerService;
        this.callback = callback;
        currentContext = context;
    }

    @Override
    public boolean onBackPressed() {
        callback.onResult(ServiceResult.success());
        // Returning false leaves the back press unconsumed.
        return false;
    }

    @Override
    public void onHide() {
        callback.onResult(ServiceResult.success());
    }

    @Override
    public void onStart() {
        try {
            owner.listenersByContext.remove(currentContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
