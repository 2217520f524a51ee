/*
 * Pushes a local hook's current state to the major provider, with this process as the source. The
 * name and the data are both read from the hook when call() runs, and a null provider raises
 * BridgeException.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class SyncHookTask implements RemoteCaller.VoidCallable {
    final AsyncDataHooker hook;
    final MinorDataHooker hooker;

    SyncHookTask(MinorDataHooker hooker, AsyncDataHooker hook) {
        this.hooker = hooker;
        this.hook = hook;
    }

    @Override
    public void call() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) hooker.service
                .call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }

        dataService.sendData(hooker.getProcessName(), hook.getName(), hook.getData());
    }
}
