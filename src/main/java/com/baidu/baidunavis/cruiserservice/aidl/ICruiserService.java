/*
 * A binder interface with three calls and the usual Stub and Proxy pair. Proxy writes the
 * interface token into a Parcel, makes a synchronous transact call with flags 0, then rethrows any
 * remote exception and reads the result. Stub.onTransact switches on the transaction code, checks
 * the token, calls the implementation and writes a no-exception marker and the result. asInterface
 * returns the local object when it lives in the same process and wraps the binder in a Proxy
 * otherwise.
 */
package com.baidu.baidunavis.cruiserservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 电子狗的服务接口，用于控制电子狗.
 * 
 *
 */

public interface ICruiserService extends IInterface {

	abstract class Stub extends Binder implements ICruiserService {

		private static final String DESCRIPTOR = "com.baidu.baidunavis.cruiserservice.aidl.ICruiserService";

		private static class Proxy implements ICruiserService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void stopCruiserService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The receiving Stub checks this token with enforceInterface before
					// dispatching.
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(
							Stub.TRANSACTION_stopCruiserService, _data,
							_reply, 0);
					// Rethrows an exception the remote side wrote in place of writeNoException.
					_reply.readException();
				} finally {
					// Recycled in finally, so the parcels return to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int startCruiserService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(
							Stub.TRANSACTION_startCruiserService, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isCruiserServiceRunning()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(
							Stub.TRANSACTION_isCruiserServiceRunning, _data,
							_reply, 0);
					_reply.readException();
					// Booleans travel as ints: the Stub writes 1 or 0, and any nonzero value reads
					// as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface finds it in the same
			// process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder yields null. A local match is returned directly and skips parceling.
		 */
		public static ICruiserService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null)
					&& (iin instanceof ICruiserService)) {
				return (ICruiserService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * The codes count up from FIRST_CALL_TRANSACTION, so start is FIRST_CALL_TRANSACTION + 1.
		 * Proxy and Stub share these constants, so both sides must agree on them.
		 */
		static final int TRANSACTION_isCruiserServiceRunning = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_startCruiserService = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stopCruiserService = IBinder.FIRST_CALL_TRANSACTION + 2;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the interface-descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isCruiserServiceRunning: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isCruiserServiceRunning();
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
				return true;
			}
			case TRANSACTION_startCruiserService: {
				data.enforceInterface(DESCRIPTOR);
				int _result = startCruiserService();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_stopCruiserService: {
				data.enforceInterface(DESCRIPTOR);
				this.stopCruiserService();
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * 是否开启了电子狗
	 * 
	 * @throws RemoteException
	 */

	boolean isCruiserServiceRunning() throws RemoteException;

	/**
	 * 启动电子狗.
	 * 
	 * @return 启动结果
	 * @throws RemoteException
	 */
	int startCruiserService() throws RemoteException;

	/**
	 * 关闭电子狗
	 * 
	 * @throws RemoteException
	 */
	void stopCruiserService() throws RemoteException;


}
