/*
 * Receiver stub that the major process calls back into. Value and property pushes go to
 * MinorDataHooker's dispatch methods, and getReceiverName reports this process's name, which the
 * major side caches so it does not echo a write back to where it came from.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.RemoteException;

class MinorCallbackStub extends IAsyncDataReceiver.Stub {
    final MinorDataHooker hooker;

    MinorCallbackStub(MinorDataHooker hooker) {
        this.hooker = hooker;
    }

    @Override
    public void onData(String tag, byte[] value) throws RemoteException {
        hooker.dispatchValue(tag, value);
    }

    @Override
    public void onDataWithKey(String tag, String property, byte[] value) throws RemoteException {
        hooker.dispatchProperty(tag, property, value);
    }

    @Override
    public String getReceiverName() throws RemoteException {
        return hooker.getProcessName();
    }
}
