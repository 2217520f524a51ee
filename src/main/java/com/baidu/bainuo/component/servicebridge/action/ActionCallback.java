/*
 * Defines the binder contract for the callback side of an action channel: a peer can ask for its
 * name and push byte payloads to a named action, optionally addressed by a key. The nested Stub
 * and Proxy pair follows the same shape as the action body's. Proxy writes an interface token, the
 * arguments in a fixed order and a transaction code. Stub.onTransact checks the token, reads the
 * arguments in that order, calls the implementation and writes an exception marker followed by the
 * result. asInterface chooses between calling a same-process object directly and wrapping a remote
 * binder.
 */
package com.baidu.bainuo.component.servicebridge.action;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 动作执行对象(尾)
 */
@SuppressWarnings({"CStyleArrayDeclaration", "SuspiciousNameCombination"})
public interface ActionCallback extends IInterface {
    /**
     * Gets name.
     *
     * @return the name
     * @throws RemoteException the remote exception
     */
    String getName() throws RemoteException;

    /**
     * Send bytes byte [ ].
     *
     * @param actionName the action name
     * @param what       the what
     * @param data       the data
     * @return the byte [ ]
     * @throws RemoteException the remote exception
     */
    byte[] sendBytes(String actionName, int what, byte[] data) throws RemoteException;

    /**
     * Send bytes with key byte [ ].
     *
     * @param actionName the action name
     * @param key        the key
     * @param what       the what
     * @param data       the data
     * @return the byte [ ]
     * @throws RemoteException the remote exception
     */
    byte[] sendBytesWithKey(String actionName, String key, int what, byte[] data) throws RemoteException;

    /**
     * The type Stub.
     */
    public static abstract class Stub extends android.os.Binder implements com.baidu.bainuo.component.servicebridge.action.ActionCallback {
        /**
         * Distinct from the action body's descriptor, so a binder registered as one kind is not
         * found as the other by queryLocalInterface, and a token for one fails enforceInterface on
         * the other.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.action.IActionCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under the descriptor is what lets asInterface return this object unwrapped
            // inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.bainuo.component.servicebridge.action.IActionCallback interface,
         * generating a proxy if needed.
         *
         * @param obj the obj
         * @return the action callback
         */
        public static com.baidu.bainuo.component.servicebridge.action.ActionCallback asInterface(android.os.IBinder obj) {
            // No binder yields no callback, so a registration made with null stays null end to
            // end.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object implementing this interface is used as it is; any other binder,
            // including one from another process, gets a Proxy.
            if (((iin != null) && (iin instanceof com.baidu.bainuo.component.servicebridge.action.ActionCallback))) {
                return ((com.baidu.bainuo.component.servicebridge.action.ActionCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * These offsets must match between Proxy and onTransact: getName is first, followed by the
         * two send methods.
         */
        static final int TRANSACTION_getName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendBytes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendBytesWithKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getName: {
                    data.enforceInterface(DESCRIPTOR);
                    // getName takes no arguments, so only the token is checked before the call.
                    String __result = this.getName();
                    reply.writeNoException();
                    reply.writeString(__result);
                    return true;
                }
                case TRANSACTION_sendBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    String actionName;
                    int what;
                    byte[] payload;
                    // Read order mirrors Proxy.sendBytes: action name, what, then payload.
                    actionName = data.readString();
                    what = data.readInt();
                    payload = data.createByteArray();
                    byte[] result = this.sendBytes(actionName, what, payload);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_sendBytesWithKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String actionName;
                    String key;
                    int what;
                    byte[] payload;
                    // The key sits between the action name and what, matching
                    // Proxy.sendBytesWithKey.
                    actionName = data.readString();
                    key = data.readString();
                    what = data.readInt();
                    payload = data.createByteArray();
                    byte[] result = this.sendBytesWithKey(actionName, key, what, payload);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
            }
            // Any code not matched above, such as a framework transaction, goes to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.baidu.bainuo.component.servicebridge.action.ActionCallback {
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
            public String getName() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // The string is copied out before the finally block recycles the reply parcel it
                // came from.
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getName, data, reply, 0);
                    // Surfaces any exception the callback side reported before the string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public byte[] sendBytes(String actionName, int what, byte[] data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(actionName);
                    _data.writeInt(what);
                    // A null data array travels as length -1 and arrives as null.
                    _data.writeByteArray(data);
                    remote.transact(Stub.TRANSACTION_sendBytes, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] sendBytesWithKey(String actionName, String key, int what, byte[] data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(actionName);
                    // The key goes second, which is where onTransact expects it.
                    _data.writeString(key);
                    _data.writeInt(what);
                    _data.writeByteArray(data);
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
