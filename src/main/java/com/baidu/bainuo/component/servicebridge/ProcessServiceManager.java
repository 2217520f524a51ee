/*
 * Serves the main process's SandboxServiceManager: other processes ask it for a service Binder by
 * name, ask for its process name and pid, or register a Binder of their own. getService waits
 * briefly for the bridge to become ready, looks the service up through ServiceBridge, records the
 * caller's process name when the service is a ServiceRegistry, and returns that registry's Binder.
 * registerProcess only links a death recipient to the caller's Binder.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;
import com.baidu.tuan.core.util.Log;

/**
 * 服务端Manager管理类
 */
class ProcessServiceManager extends SandboxServiceManager.SandboxServiceManagerStub implements ServiceConnector {
    final ServiceBridge bridge;

    ProcessServiceManager(final ServiceBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public IBinder getService(final String processName, final String serviceName) throws RemoteException {
        // Locking on ServiceBridge.class makes concurrent getService calls run one at a time,
        // including the ready wait.
        synchronized (ServiceBridge.class) {
            Log.d("ServiceBridge", "ServiceBridge " + serviceName + " Is Ready? " + bridge.ready.get());
            // ReadyWaiter waits at most 300 ms, once. If the bridge is still not ready afterwards,
            // the caller receives a null Binder.
            if (!bridge.ready.get()) {
                RemoteCaller.invokeVoid(new ReadyWaiter(this));
            }
            Log.d("ServiceBridge", "ServiceBridge serviceName " + serviceName + " Is Ready? " + bridge.ready.get());
            if (!bridge.ready.get()) {
                return null;
            }
            // Resolves through the bridge's lookup chain in the main process: cache, registered
            // instances, registries, then ActionServiceBridge.
            final Object service = bridge.getService(serviceName);
            if (service == null) {
                return null;
            }
            if (ServiceRegistry.class.isInstance(service)) {
                final ServiceRegistry registry = (ServiceRegistry) service;
                // 若服务实现ServiceRegistry接口，向注册表写入调用方进程名称
                registry.register(processName);
                return registry.asBinder();
            }
            // A service that exists but is not a ServiceRegistry has no Binder to hand out, so the
            // caller sees the same null as for a missing name.
            return null;
        }
    }

    @Override
    public String getProcessName() throws RemoteException {
        return bridge.getProcessName();
    }

    @Override
    public int getPid() throws RemoteException {
        return android.os.Process.myPid();
    }

    @Override
    public void registerProcess(final MinorProcess manager) throws RemoteException {
        // An absent or dead Binder cannot take a death link, so registration is skipped with only
        // a log entry.
        if (manager == null || manager.asBinder() == null || !manager.asBinder().isBinderAlive()) {
            Log.e("ServiceBridge", "registerProcess binder is invalidate!");
            return;
        }
        // Binder death of the registering process notifies a ServiceDeathRecipient holding this
        // manager.
        manager.asBinder().linkToDeath(new ServiceDeathRecipient(this), 0);
    }
}
