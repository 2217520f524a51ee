/*
 * Carries one tokenless outgoing call from MinorActionServiceManager.callRemote to
 * RemoteCaller.invokeWithValue. Each run fetches ActionBody from binderProvider and returns null
 * when none is available. Otherwise it sends this process's name with the service, code and data,
 * and returns the major side's reply.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class RemoteCallTask implements RemoteCaller.CallableWithValue {
    final MinorActionServiceManager manager;
    final String serviceName;
    final int actionCode;
    final byte[] data;

    RemoteCallTask(final MinorActionServiceManager mgr, final String service, final int action, final byte[] in) {
        manager = mgr;
        serviceName = service;
        actionCode = action;
        data = in;
    }

    @Override
    public Object call() throws Exception {
        return invokeRemote();
    }

    public byte[] invokeRemote() throws Exception {
        final ActionBody body = (ActionBody) manager.binderProvider.getRemoteService();
        return body == null ? null : body.sendBytes(manager.currentProcessName(), serviceName, actionCode, data);
    }
}
