/*
 * Registers a minor process's receiver stub with the data provider that the given factory's
 * call4() returns, run as a void RemoteCaller task. This task uses the factory passed to it, not
 * hooker.service, and a null provider raises BridgeException, so nothing is registered.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import com.baidu.bainuo.component.servicebridge.ServiceFactory;
import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class BindTask implements RemoteCaller.VoidCallable {
    final ServiceFactory service;
    final MinorDataHooker hooker;

    BindTask(MinorDataHooker hooker, ServiceFactory service) {
        this.hooker = hooker;
        this.service = service;
    }

    @Override
    public void call() throws Exception {
        IAsyncDataProvider dataService = (IAsyncDataProvider) service.call4();
        if (dataService == null) {
            throw new BridgeException("Get Service Binder NULL!");
        }
        // Handing over the minor hooker's stub lets the provider push later updates back into this
        // process.
        dataService.registerReceiver(hooker.stub);
    }
}
