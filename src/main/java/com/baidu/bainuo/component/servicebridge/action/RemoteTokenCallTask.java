/*
 * Carries one keyed outgoing call from MinorActionServiceManager.callRemoteWithToken to
 * RemoteCaller.invokeWithValue. Each run fetches ActionBody from binderProvider and returns null
 * when none is available. Otherwise it sends this process's name, the service, the token, the code
 * and the data. The major side's callLocalWithToken joins process and token into the key its
 * target receives.
 */
package com.baidu.bainuo.component.servicebridge.action;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class RemoteTokenCallTask implements RemoteCaller.CallableWithValue {
    final MinorActionServiceManager manager;
    final String serviceName;
    final String token;
    final int actionCode;
    final byte[] data;

    RemoteTokenCallTask(final MinorActionServiceManager mgr, final String service, final String uniqueKey,
            final int action, final byte[] in) {
        manager = mgr;
        serviceName = service;
        token = uniqueKey;
        actionCode = action;
        data = in;
    }

    @Override
    public Object call() throws Exception {
        return invokeRemote();
    }

    public byte[] invokeRemote() throws Exception {
        final ActionBody body = (ActionBody) manager.binderProvider.getRemoteService();
        return body == null ? null : body.sendBytesWithKey(manager.currentProcessName(), serviceName, token,
                actionCode, data);
    }
}
