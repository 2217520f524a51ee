/*
 * Registers the minor hooker's receiver stub with the provider, taking the factory from
 * hooker.service when it runs rather than holding its own as BindTask does; a null provider raises
 * BridgeException.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class RegisterTask implements RemoteCaller.VoidCallable {
    final MinorDataHooker hooker;

    RegisterTask(MinorDataHooker hooker) {
        this.hooker = hooker;
    }

    @Override
    public void call() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) hooker.service.call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }
        dataService.registerReceiver(hooker.stub);
    }
}
