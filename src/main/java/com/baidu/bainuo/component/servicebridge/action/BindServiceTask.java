/*
 * Registers this process's callbackStub with the major side. It fetches the remote ActionBody from
 * the manager's binderProvider and throws BridgeException when none is available.
 * MinorActionServiceManager.setFactory runs it through RemoteCaller.invokeVoid right after storing
 * the factory.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class BindServiceTask implements RemoteCaller.VoidCallable {
    final MinorActionServiceManager manager;

    BindServiceTask(final MinorActionServiceManager mgr) {
        manager = mgr;
    }

    @Override
    public void call() throws Exception {
        final ActionBody body = (ActionBody) manager.binderProvider.getRemoteService();
        if (body == null) {
            throw new BridgeException("Get Service Binder null!");
        } else {
            body.registerCallback(manager.callbackStub);
        }
    }
}
