/*
 * Binder stub that minor processes call on the major side; each method forwards to
 * MajorActionServiceManager. RemoteCallTask fills the first sendBytes argument, named serviceName,
 * with the caller's process name, and it reaches callSandboxAction as the process; the second
 * argument names the service.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.RemoteException;

class ManagerStub extends ActionBody.Stub {
    final MajorActionServiceManager manager;

    ManagerStub(final MajorActionServiceManager mgr) {
        manager = mgr;
    }

    @Override
    public void registerCallback(final ActionCallback callback) throws RemoteException {
        manager.registerCallback(callback);
    }

    @Override
    public byte[] sendBytes(String serviceName, String action, int actionCode, byte[] data)
            throws RemoteException {
        return manager.callSandboxAction(serviceName,action, actionCode, data);
    }

    @Override
    public byte[] sendBytesWithKey(String processName, String serviceName, String uniqueKey, int actionCode,
            byte[] data) throws RemoteException {
        return manager.callLocalWithToken(processName, serviceName, uniqueKey, actionCode, data);
    }
}
