/*
 * Defines the binder contract a process uses to register a callback and to forward byte payloads
 * to a named provider and action, with or without an extra key. Stub is the receiving side:
 * asInterface hands back the local object when the binder lives in the same process, and otherwise
 * wraps the binder in Proxy. Proxy flattens each call into a Parcel under a fixed transaction
 * code. Stub.onTransact reads the fields back in the same order, calls the real implementation and
 * writes its result into the reply. Both sides must agree on the descriptor, the codes and the
 * field order.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 动作执行对象
 */
@SuppressWarnings({"CStyleArrayDeclaration", "SuspiciousNameCombination"})
public interface ActionBody extends IInterface {

    /**
     * Register callback.
     *
     * @param callback the callback
     * @throws RemoteException the remote exception
     */
    void registerCallback(ActionCallback callback) throws RemoteException;

    /**
     * Send bytes byte [ ].
     *
     * @param providerName the provider name
     * @param actionName   the action name
     * @param what         the what
     * @param data         the data
     * @return the byte [ ]
     * @throws RemoteException the remote exception
     */
    byte[] sendBytes(String providerName, String actionName, int what, byte[] data) throws RemoteException;

    /**
     * Send bytes with key byte [ ].
     *
     * @param providerName the provider name
     * @param actionName   the action name
     * @param whom         the whom
     * @param what         the what
     * @param data         the data
     * @return the byte [ ]
     * @throws RemoteException the remote exception
     */
    byte[] sendBytesWithKey(String providerName, String actionName, String whom,
                            int what, byte[] data) throws RemoteException;

    /**
     * The type Stub.
     */
    public static abstract class Stub extends android.os.Binder implements ActionBody {
        /**
         * Interface token written at the head of every request and checked by enforceInterface on
         * receipt; a client and a service holding different values reject each other's calls.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.action.IActionBody";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get the object itself rather than a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.bainuo.component.servicebridge.action.IActionBody interface,
         * generating a proxy if needed.
         *
         * @param obj the obj
         * @return the action body
         */
        public static ActionBody asInterface(IBinder obj) {
            // A null binder maps to a null interface instead of a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface is non-null only for a local object registered with this
            // descriptor, and such calls then run directly with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ActionBody))) {
                return (ActionBody) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must stay identical in Proxy and
         * onTransact; renumbering one side sends calls to the wrong case.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendBytes = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendBytesWithKey = (IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Throws if the caller's token differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder b;
                    b = data.readStrongBinder();
                    // The callback arrives as a raw binder and is turned back into an
                    // ActionCallback, which is a Proxy when it comes from another process.
                    ActionCallback callback = ActionCallback.Stub.asInterface(b);
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    String providerName;
                    String actionName;
                    int what;
                    byte[] payload;
                    // Fields are read in exactly the order Proxy.sendBytes writes them: provider,
                    // action, what, then the byte array.
                    providerName = data.readString();
                    actionName = data.readString();
                    what = data.readInt();
                    payload = data.createByteArray();
                    byte[] result = this.sendBytes(providerName, actionName, what, payload);
                    reply.writeNoException();
                    // The exception marker goes before the result, matching the client's
                    // readException followed by createByteArray.
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_sendBytesWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String providerName;
                    String actionName;
                    String whom;
                    int what;
                    byte[] payload;
                    providerName = data.readString();
                    actionName = data.readString();
                    whom = data.readString();
                    what = data.readInt();
                    payload = data.createByteArray();
                    byte[] result = this.sendBytesWithKey(providerName, actionName, whom, what, payload);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                default: {
                    // Codes not handled above fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.baidu.bainuo.component.servicebridge.action.ActionBody {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(ActionCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and asInterface on the other side
                    // maps it back to null.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows on this side any exception the service recorded in the reply.
                    reply.readException();
                } finally {
                    // Both parcels are pooled objects and go back to the pool whether or not the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] sendBytes(String providerName, String actionName, int what, byte[] data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(providerName);
                    _data.writeString(actionName);
                    _data.writeInt(what);
                    // writeByteArray encodes a null array as length -1, which createByteArray on
                    // the service side reads back as null, so null payloads survive the trip.
                    _data.writeByteArray(data);
                    remote.transact(Stub.TRANSACTION_sendBytes, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the service writes the exception
                    // marker first.
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] sendBytesWithKey(String providerName, String actionName, String whom, int what, byte[] data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(providerName);
                    _data.writeString(actionName);
                    _data.writeString(whom);
                    _data.writeInt(what);
                    _data.writeByteArray(data);
                    // Same layout as sendBytes with whom inserted after the action name, where
                    // onTransact reads it back.
                    remote.transact(Stub.TRANSACTION_sendBytesWithKey, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
