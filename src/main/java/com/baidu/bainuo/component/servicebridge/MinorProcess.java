/*
 * Defines a small Binder interface with ping and getPid, written in the shape of an AIDL
 * interface. MinorProcessStub is the receiving side: it attaches itself under DESCRIPTOR and
 * dispatches incoming transaction codes to the abstract methods. MinorProcessProxy is the sending
 * side: it writes the interface token, transacts with the remote Binder and reads the reply.
 * asInterface chooses between returning the local object and wrapping a remote Binder in a proxy.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 独立进程向主进程的SandboxServiceManager注册时使用的Binder接口
 */
public interface MinorProcess extends IInterface {
    /**
     * 空调用
     */
    void ping() throws RemoteException;

    /**
     * 获取进程ID
     */
    int getPid() throws RemoteException;

    /**
     * Binder stub for IMinorProcess.
     */
    public static abstract class MinorProcessStub extends Binder implements MinorProcess {

        /**
         * The proxy writes this token first in every request, and enforceInterface on the stub
         * checks it. Both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.IMinorProcess";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so ping is 1 and getPid is 2.
         * The proxy and onTransact share these constants, so both processes must agree on them.
         */
        static final int TRANSACTION_ping = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public MinorProcessStub() {
            // Registering this object as the local interface lets queryLocalInterface in
            // asInterface return it directly when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.bainuo.component.servicebridge.MinorProcess interface, generating a proxy if needed.
         */
        public static MinorProcess asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the Binder lives in this process, so calls go straight to
            // the object without parceling. Otherwise a proxy wraps the remote Binder.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof MinorProcess))) {
                return ((MinorProcess) iin);
            }
            return new MinorProcessProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data,
                final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ping: {
                    // Rejects the call if the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    ping();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPid: {
                    data.enforceInterface(DESCRIPTOR);
                    final int pid = getPid();
                    // The status header must be written before the pid, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }

            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Runs in the calling process and turns each method into one transaction on the remote
         * Binder.
         */
        private static class MinorProcessProxy implements MinorProcess {

            private IBinder remote;

            MinorProcessProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void ping() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call. readException rethrows an
                    // exception that the stub side recorded in the reply.
                    remote.transact(TRANSACTION_ping, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally, also when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPid() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPid, data, reply, 0);
                    reply.readException();
                    // Read after the status, in the same order onTransact wrote them.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
