/*
 * A Binder interface through which another process is asked for a plugin's version and MD5 strings
 * and asked to copy the plugin to a given path. Stub is the serving side: a subclass supplies the
 * three methods, and onTransact maps each transaction code to one of them and writes the result
 * into the reply Parcel. asInterface gives a caller either the object itself, when it lives in the
 * same process, or a Proxy that packs the arguments, calls transact with the matching code and
 * unpacks the reply. Both sides must agree on the descriptor string, the codes 1 to 3 and the
 * order of values in each Parcel.
 */
package com.meizu.statsapp.v3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdatePluginInterface extends IInterface
{

    String getRemotePluginVersion() throws RemoteException;

    String getRemotePluginMd5() throws RemoteException;

    boolean copyFromRemote(String tmpPath) throws RemoteException;

    public static abstract class Stub extends Binder implements IUpdatePluginInterface
    {

        /**
         * The same string is written out as a literal in every call below: Proxy sends it with
         * writeInterfaceToken and onTransact checks it with enforceInterface, so all copies must
         * stay identical.
         */
        private static final String DESCRIPTOR = "com.meizu.statsapp.v3.IUpdatePluginInterface";

        /**
         * Transaction codes: each must equal the case label in onTransact and the code the Proxy
         * passes to transact for the same method.
         */
        static final int TRANSACTION_getRemotePluginVersion = 1;

        static final int TRANSACTION_getRemotePluginMd5 = 2;

        static final int TRANSACTION_copyFromRemote = 3;

        public Stub()
        {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            attachInterface(this, "com.meizu.statsapp.v3.IUpdatePluginInterface");
        }

        /**
         * Returns null for a null binder, the local object when one is registered under the
         * descriptor, and otherwise a new Proxy around the remote binder.
         */
        public static IUpdatePluginInterface asInterface(IBinder obj)
        {
            IUpdatePluginInterface iupi;
            if(obj == null)
                iupi = null;
            else
            {
                // A local hit skips Parcel marshalling altogether, so calls go straight to the
                // implementation's methods.
                IInterface iin = obj.queryLocalInterface("com.meizu.statsapp.v3.IUpdatePluginInterface");
                if(iin != null && (iin instanceof IUpdatePluginInterface))
                    iupi = (IUpdatePluginInterface)iin;
                else
                    iupi = new Proxy(obj);
            }
            return iupi;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean handled;
            switch(code)
            {
            default:
                // Codes not handled here go to Binder.onTransact, which answers the standard
                // system transactions or reports the call as not handled.
                handled = super.onTransact(code, data, reply, flags);
                break;

            case 1: // '\001'
                // Reads the token the Proxy wrote first and throws SecurityException if it is not
                // this descriptor, so a call meant for another interface is refused before any
                // argument is read.
                data.enforceInterface("com.meizu.statsapp.v3.IUpdatePluginInterface");
                String version = getRemotePluginVersion();
                // The no-exception header must come before the value, because Proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(version);
                handled = true;
                break;

            case 2: // '\002'
                data.enforceInterface("com.meizu.statsapp.v3.IUpdatePluginInterface");
                String md5 = getRemotePluginMd5();
                reply.writeNoException();
                reply.writeString(md5);
                handled = true;
                break;

            case 3: // '\003'
                data.enforceInterface("com.meizu.statsapp.v3.IUpdatePluginInterface");
                String _arg0 = data.readString();
                boolean _result = copyFromRemote(_arg0);
                reply.writeNoException();
                // The boolean crosses as an int, 1 or 0; Proxy turns any nonzero value back into
                // true.
                reply.writeInt(_result ? 1 : 0);
                handled = true;
                break;

            // This is the value of IBinder.INTERFACE_TRANSACTION; the reply is the bare
            // descriptor, with no exception header.
            case 1598968902: 
                reply.writeString("com.meizu.statsapp.v3.IUpdatePluginInterface");
                handled = true;
                break;
            }
            return handled;
        }


        /**
         * Client side used when the binder belongs to another process; each method is one blocking
         * round trip.
         */
        private static class Proxy implements IUpdatePluginInterface
        {

            private IBinder mRemote;

            Proxy(IBinder bindRemote)
            {
                mRemote = bindRemote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.meizu.statsapp.v3.IUpdatePluginInterface";
            }

            public String getRemotePluginVersion() throws RemoteException {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                String _result;
                // The finally block returns both Parcels to the pool even when transact or
                // readException throws.
                try {
                    _data.writeInterfaceToken("com.meizu.statsapp.v3.IUpdatePluginInterface");
                    // Flags 0 make this a two-way call, so the calling thread waits until the
                    // remote onTransact has written the reply.
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply in place of
                    // a result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String getRemotePluginMd5() throws RemoteException {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.meizu.statsapp.v3.IUpdatePluginInterface");
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean copyFromRemote(String tmpPath) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.meizu.statsapp.v3.IUpdatePluginInterface");
                    // The path is written after the token, in the same order onTransact reads it
                    // back with readString.
                    _data.writeString(tmpPath);
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    int value = _reply.readInt();
                    _result = value != 0 ? true : false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

}
