/*
 * Sends a whole-value write for a tag to the major provider, marked with this process's name so
 * the major side skips echoing it back here. setValue uses this when no local hook matches, and a
 * null provider raises BridgeException.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class SetValueTask implements RemoteCaller.VoidCallable {
    final String tag;
    final byte[] value;
    final MinorDataHooker hooker;

    SetValueTask(MinorDataHooker hooker, String tag, byte[] value) {
        this.hooker = hooker;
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
        dataService.sendData(hooker.getProcessName(), tag, value);
    }
}
