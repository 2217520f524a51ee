/*
 * Binder callback interface whose objects are passed to IAsyncDataProvider.registerReceiver. Stub
 * subclasses implement the callbacks on the receiving side. Proxy lets another process call them
 * by parceling arguments in a fixed order. Three transaction codes cover a named payload, a
 * payload with a key, and asking the receiver for its name.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAsyncDataReceiver extends IInterface {
    public static abstract class Stub extends Binder implements IAsyncDataReceiver {

        /**
         * Must stay in step with Proxy; they reuse the numbers 1 to 3 but are checked against this
         * interface's own descriptor.
         */
        static final int TRANSACTION_onData = 1;
        static final int TRANSACTION_onDataWithKey = 2;
        static final int TRANSACTION_getReceiverName = 3;
        /**
         * Proxy writes this as the interface token, and enforceInterface checks it on every call.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.data.IAsyncDataReceiver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same rules as the provider's asInterface: null for a null binder, the local object
         * within one process, otherwise a new Proxy.
         */
        public static IAsyncDataReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof IAsyncDataReceiver))
                ? new Proxy(binder)
                : (IAsyncDataReceiver) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the name string then the bytes, mirroring Proxy.onData.
                    onData(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onDataWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads key, name and bytes in the order Proxy.onDataWithKey writes them.
                    onDataWithKey(data.readString(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getReceiverName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getReceiverName();
                    // The no-exception marker goes before the name, which Proxy reads only after
                    // readException succeeds.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Forwards calls to a remote binder.
         */
        private static class Proxy implements IAsyncDataReceiver {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onData(String tag, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeByteArray(value);
                    // With flags 0 this call waits until the receiver's onTransact returns, so a
                    // slow receiver holds up the sender.
                    remote.transact(TRANSACTION_onData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDataWithKey(String key, String tag, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(tag);
                    data.writeByteArray(value);
                    remote.transact(TRANSACTION_onDataWithKey, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getReceiverName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getReceiverName, data, reply, 0);
                    reply.readException();
                    // The string is read before the finally block recycles the reply parcel.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

    /**
     * Delivers a named payload; RemoteException is declared because the call may cross processes.
     */
    public void onData(String name, byte[] payload) throws RemoteException;

    public void onDataWithKey(String key,String name, byte[] payload) throws RemoteException;
    public String getReceiverName() throws RemoteException;
}
