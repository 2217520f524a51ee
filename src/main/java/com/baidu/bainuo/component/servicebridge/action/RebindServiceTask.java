/*
 * Registers callbackStub with the major side again, following the same steps as BindServiceTask.
 * It fetches ActionBody from binderProvider, throws BridgeException when none is available, and
 * otherwise calls registerCallback. MinorActionServiceManager.init runs it.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.codec.BridgeException;
import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class RebindServiceTask implements RemoteCaller.VoidCallable {
    final MinorActionServiceManager manager;

    RebindServiceTask(final MinorActionServiceManager mgr) {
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
