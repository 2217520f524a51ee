/*
 * Adapts a named service lookup into a callable for RemoteCaller. call simply runs fetchBinder,
 * which asks the target manager for the binder published under name and identifies the caller by
 * the bridge's current process name.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class BinderFetcher implements RemoteCaller.CallableNotNull {

    final ServiceBridge manager;
    final SandboxServiceManager target;
    final String name;

    BinderFetcher(ServiceBridge manager, SandboxServiceManager target, String name) {
        this.manager = manager;
        this.target = target;
        this.name = name;
    }

    @Override
    public Object call() throws Exception {
        return fetchBinder();
    }

    public IBinder fetchBinder() throws RemoteException {
        return target.getService(manager.getProcessName(), name);
    }
}
