/*
 * Sends one property write for a tag to the major provider, marked with this process's name so the
 * major side does not echo it back here. setProperty uses this when no local hook matches, and a
 * null provider raises BridgeException.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class SetPropertyTask implements RemoteCaller.VoidCallable {
    final String tag;
    final String property;
    final byte[] value;
    final MinorDataHooker hooker;

    SetPropertyTask(MinorDataHooker hooker, String tag, String property, byte[] value) {
        this.hooker = hooker;
        this.tag = tag;
        this.property = property;
        this.value = value;
    }

    @Override
    public void call() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) hooker.service
                .call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }
        dataService.sendDataWithKey(hooker.getProcessName(), tag, property, value);
    }
}
