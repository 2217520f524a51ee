/*
 * Binder callback that a minor process hands to the major side so the major side can call into it.
 * getName reports this process's name from ServiceBridge. The two send methods forward incoming
 * bytes to MinorActionServiceManager.callLocal or callLocalWithToken, and return the local
 * target's reply.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.RemoteException;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;

class CallbackStub extends ActionCallback.Stub {
    final MinorActionServiceManager manager;

    CallbackStub(final MinorActionServiceManager mgr) {
        manager = mgr;
    }

    @Override
    public String getName() throws RemoteException {
        return ServiceBridge.getInstance().getProcessName();
    }

    @Override
    public byte[] sendBytes(String serviceName, int actionCode, byte[] data) throws RemoteException {
        return manager.callLocal(serviceName, actionCode, data);
    }

    @Override
    public byte[] sendBytesWithKey(String serviceName, String token, int actionCode, byte[] data)
            throws RemoteException {
        return manager.callLocalWithToken(serviceName, token, actionCode, data);
    }
}
