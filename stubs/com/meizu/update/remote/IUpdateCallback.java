// Stand-in for the binder callback of the outside app update service.
package com.meizu.update.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCallback extends IInterface {
    void onResult(int resultCode, Bundle resultData) throws RemoteException;

    void onProgress(int progress, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
