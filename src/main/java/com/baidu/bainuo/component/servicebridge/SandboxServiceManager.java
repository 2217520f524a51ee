/*
 * Defines the cross-process manager that a sandbox process uses to reach the main process: fetch a
 * service Binder by caller and service name, ask for the process name and pid, and register a
 * MinorProcess Binder. SandboxServiceManagerStub is the receiving side, dispatching transaction
 * codes to abstract methods that ProcessServiceManager implements. SandboxServiceManagerProxy is
 * the sending side, which ServiceBridge obtains through asInterface from the Binder returned by
 * the content provider. Argument and result order in each proxy method must mirror the matching
 * case in onTransact.
 */
package com.baidu.bainuo.component.servicebridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程访问服务管理，可以根据serviceName获取提供跨进程Binder对象
 */
public interface SandboxServiceManager extends IInterface {
    /**
     * 通过Sanbox服务名称，获取Sanbox端实际提供服务的Binder对象
     *
     * @param processName 调用进程名
     * @param serviceName Main定义服务的名称
     * @throws RemoteException
     */
    IBinder getService(String processName, String serviceName) throws RemoteException;

    /**
     * 获取进程名称
     */
    String getProcessName() throws RemoteException;

    /**
     * 向主进程注册独立进程的Binder
     */
    void registerProcess(MinorProcess process) throws RemoteException;

    /**
     * 获取进程id
     */
    int getPid() throws RemoteException;


    /**
     * seviceManager的Binder stub
     */
    public static abstract class SandboxServiceManagerStub extends Binder implements SandboxServiceManager {


        /**
         * Written as the first item of every request and checked by enforceInterface, so a Binder
         * of another interface is refused.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.component.servicebridge.ISandboxServiceManager";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, giving getService 1,
         * getProcessName 2, getPid 3 and registerProcess 4. Proxy and stub share these constants,
         * so both processes must agree on them.
         */
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_getProcessName = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerProcess = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public SandboxServiceManagerStub() {
            // Lets asInterface in the same process receive this object itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.bainuo.component.servicebridge.ISandboxServiceManager interface, generating a proxy if
         * needed.
         */
        public static SandboxServiceManager asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the Binder belongs to this process. In that case the stub is used
            // directly and no transaction is made.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof SandboxServiceManager))) {
                return ((SandboxServiceManager) iin);
            }
            return new SandboxServiceManagerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read is
                    // processName and the second serviceName, matching the order the proxy wrote
                    // them.
                    final IBinder result = getService(data.readString(), data.readString());
                    reply.writeNoException();
                    // A null result is written as a null Binder, which the proxy reads back as
                    // null when the service is missing or the bridge is not ready.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getProcessName: {
                    data.enforceInterface(DESCRIPTOR);
                    final String processName = getProcessName();
                    reply.writeNoException();
                    reply.writeString(processName);
                    return true;
                }
                case TRANSACTION_getPid: {
                    data.enforceInterface(DESCRIPTOR);
                    final int pid = getPid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                }
                case TRANSACTION_registerProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The raw Binder is wrapped through MinorProcessStub.asInterface. A null
                    // Binder yields a null process, which ProcessServiceManager.registerProcess
                    // logs and ignores.
                    final MinorProcess process = MinorProcess.MinorProcessStub.asInterface(data.readStrongBinder());
                    this.registerProcess(process);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Runs in the sandbox process and turns each manager method into one blocking transaction
         * on the main process's Binder.
         */
        private static class SandboxServiceManagerProxy implements SandboxServiceManager {

            private IBinder remote;

            SandboxServiceManagerProxy(final IBinder remote) {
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
            public IBinder getService(final String processName, final String serviceName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                // Assigned inside try and returned after finally, so both parcels are recycled
                // before the Binder reaches the caller.
                final IBinder result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    data.writeString(serviceName);
                    // Blocks until the main process replies. readException rethrows a recorded
                    // exception before the Binder is read.
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    result = reply.readStrongBinder();
                } finally {
                    // Parcels are pooled and are returned even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getProcessName() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                final String processName;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProcessName, data, reply, 0);
                    reply.readException();
                    processName = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return processName;
            }

            @Override
            public int getPid() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                final int processid;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPid, data, reply, 0);
                    reply.readException();
                    // The pid follows the status header, in the order the stub wrote them.
                    processid = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return processid;
            }

            @Override
            public void registerProcess(final MinorProcess process) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null process is sent as a null Binder instead of throwing, which leaves
                    // the check to the receiving side.
                    data.writeStrongBinder(process != null ? process.asBinder() : null);
                    remote.transact(TRANSACTION_registerProcess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
