/*
 * Binder interface for a cross-process data provider. Stub is subclassed on the serving side and
 * decodes incoming transactions into calls on itself. Proxy runs in the caller and encodes each
 * method into a Parcel sent through the remote IBinder. Both sides rely on the same descriptor
 * string and transaction codes, and each method writes its arguments in one fixed order that the
 * other side must read in exactly the same order. Receivers travel as binders and are rebuilt with
 * IAsyncDataReceiver.Stub.asInterface.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAsyncDataProvider extends IInterface {
    public static abstract class Stub extends Binder implements IAsyncDataProvider {
        /**
         * These codes must match between onTransact and Proxy; changing one side alone routes
         * calls to the wrong method. They start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getData = 1;
        static final int TRANSACTION_sendData = 2;
        static final int TRANSACTION_sendDataWithKey = 3;
        static final int TRANSACTION_registerReceiver = 4;
        static final int TRANSACTION_unregisterReceiver = 5;
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.data.IAsyncDataProvider";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // object itself for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the local Stub directly,
         * avoiding any parceling; otherwise a new Proxy wraps the binder.
         */
        public static IAsyncDataProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof IAsyncDataProvider))
                ? new Proxy(binder)
                : (IAsyncDataProvider) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard request for the interface name, answered with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getData: {
                    // enforceInterface reads the token Proxy wrote first and throws if it is not
                    // this descriptor, so it must come before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = getData(data.readString());
                    // writeNoException goes before the result because Proxy calls readException
                    // before reading the bytes.
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_sendData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings and then the byte array, the order in which Proxy.sendData
                    // writes them.
                    sendData(data.readString(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendDataWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads three strings and then the byte array, passed on to sendDataWithKey
                    // purely by position.
                    sendDataWithKey(data.readString(), data.readString(), data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is turned back into a receiver; a null binder yields a null
                    // receiver.
                    registerReceiver(IAsyncDataReceiver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterReceiver(IAsyncDataReceiver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAsyncDataProvider {
            /**
             * The remote binder that every transaction of this proxy goes to.
             */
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
            public byte[] getData(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] result = null;
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws; flags 0 makes transact wait for the reply.
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_getData, data, reply, 0);
                    // readException rethrows an exception the Stub reported before any result is
                    // read.
                    reply.readException();
                    result = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void sendData(String tag, String property, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(property);
                    // Written as tag, property, value, the order onTransact reads them.
                    data.writeByteArray(value);
                    remote.transact(TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDataWithKey(String key, String tag, String property, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(tag);
                    data.writeString(property);
                    data.writeByteArray(value);
                    remote.transact(TRANSACTION_sendDataWithKey, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerReceiver(IAsyncDataReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null receiver is sent as a null binder.
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(TRANSACTION_registerReceiver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterReceiver(IAsyncDataReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterReceiver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Stub subclasses implement these methods and Proxy forwards them; every one declares
     * RemoteException because a call may cross processes.
     */
    byte[] getData(String tag) throws RemoteException;

    void sendData(String key, String property, byte[] value) throws RemoteException;

    void sendDataWithKey(String receiver,String property,String key,byte[] value) throws RemoteException;

    void registerReceiver(IAsyncDataReceiver listener) throws RemoteException;

    void unregisterReceiver(IAsyncDataReceiver listener) throws RemoteException;

}
