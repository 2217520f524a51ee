/*
 * Supplies a MinorProcess Binder whose ping does nothing and whose getPid always returns 0, for a
 * process that has no Binder of its own to register.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.RemoteException;

/**
 * 空方法实现，在不提供本地Binder时，适用于给SandboxServiceManager服务注册空的Binder
 */
class DefaultMinorProcess extends MinorProcess.MinorProcessStub {

    @Override
    public void ping() throws RemoteException {

    }

    @Override
    public int getPid() throws RemoteException {
        return 0;
    }

}
