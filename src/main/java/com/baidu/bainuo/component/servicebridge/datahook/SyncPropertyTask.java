/*
 * Sends a property change for a local hook to the major provider with this process as the source.
 * The tag field carries the property key, while the name sent is the hook's getName(). A null
 * provider raises BridgeException.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class SyncPropertyTask implements RemoteCaller.VoidCallable {
    final AsyncDataHooker hook;
    final String tag;
    final byte[] value;
    final MinorDataHooker hooker;

    SyncPropertyTask(MinorDataHooker hooker, AsyncDataHooker hook, String tag, byte[] value) {
        this.hooker = hooker;
        this.hook = hook;
        this.tag = tag;
        this.value = value;
    }

    @Override
    public void call() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) hooker.service
                .call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }
        dataService
                .sendDataWithKey(hooker.getProcessName(), hook.getName(), tag, value);
    }
}
