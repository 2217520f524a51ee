/*
 * Wraps ServiceBridge.fetchRemoteServiceManager as a RemoteCaller callable, so
 * resolveServiceManager can run it through invokeNotNull. The result is the main process's manager
 * proxy or null.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.RemoteException;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

/**
 * 获取主进程的远程ServiceManager
 */
class RemoteServiceFetcher implements RemoteCaller.CallableNotNull {
    final ServiceBridge bridge;

    RemoteServiceFetcher(final ServiceBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object call() throws Exception {
        return fetchServiceManager();
    }

    public SandboxServiceManager fetchServiceManager() throws RemoteException {
        return bridge.fetchRemoteServiceManager();
    }

}
