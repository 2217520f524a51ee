/*
 * Binder-side provider that minor processes call into; each call is forwarded unchanged to the
 * owning MajorDataHooker. Reads resolve through its hook lookup, writes go through its dispatch
 * methods with the caller-supplied process name as the source, and register and unregister feed
 * its receiver list.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.RemoteException;

class MajorCallbackStub extends IAsyncDataProvider.Stub {
    final MajorDataHooker hooker;

    MajorCallbackStub(MajorDataHooker hooker) {
        this.hooker = hooker;
    }

    @Override
    public byte[] getData(String name) throws RemoteException {
        return hooker.getValue(name);
    }

    @Override
    public void sendData(String sourceProcess, String name, byte[] val) throws RemoteException {
        hooker.dispatchValue(sourceProcess, name, val);
    }

    @Override
    public void sendDataWithKey(String sourceProcess, String name, String property, byte[] val) throws RemoteException {
        hooker.dispatchProperty(sourceProcess, name, property, val);
    }

    @Override
    public void registerReceiver(IAsyncDataReceiver callback) throws RemoteException {
        hooker.addReceiver(callback);
    }

    @Override
    public void unregisterReceiver(IAsyncDataReceiver callback) throws RemoteException {
        hooker.removeReceiver(callback);
    }
}
