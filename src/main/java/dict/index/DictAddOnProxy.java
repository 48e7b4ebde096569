/*
 * Client side of the add-on binder: each call packs its arguments into a Parcel, sends them
 * synchronously to the remote binder, and reads back a HashMap. DictAddOnStub.asInterface creates
 * it when the binder is not local to the process.
 */
package dict.index;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

final class DictAddOnProxy implements DictAddOn {
	/**
	 * The binder handed in by DictAddOnStub.asInterface; every transaction goes to it.
	 */
	private IBinder remote;

	DictAddOnProxy(IBinder remote) {
		this.remote = remote;
	}

	public final IBinder asBinder() {
		return remote;
	}

	@SuppressWarnings({
			"ThrowFromFinallyBlock", "rawtypes", "unchecked"
	})
	public final HashMap getInfo(String word) throws RemoteException {
		// Both parcels come from the platform pool and are returned to it in the finally block,
		// whether the call succeeds or throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The interface token comes first so the receiving side can check which interface the
			// call is for; the word follows in the order the remote side reads it.
			_data.writeInterfaceToken("com.sylalor.colordict.IDictAddOn");
			_data.writeString(word);
			// Transaction code 2 selects the per-word call; flag 0 makes the call block until the
			// reply is filled.
			remote.transact(2, _data, _reply, 0);
			// Rethrows, on this thread, any exception that the remote side wrote into the reply,
			// before any map is read.
			_reply.readException();
			HashMap info = _reply.readHashMap(DictAddOnProxy.class
					.getClassLoader());
			return info;
		} finally {
			try {
				_reply.recycle();
				_data.recycle();
			} finally {
			}
		}
	}

	@SuppressWarnings({
			"ThrowFromFinallyBlock", "rawtypes", "unchecked"
	})
	public final HashMap getAllInfo()
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.sylalor.colordict.IDictAddOn");
			// Same sequence as getInfo, but it sends no argument after the token and uses
			// transaction code 3.
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
			HashMap result = _reply.readHashMap(DictAddOnProxy.class
					.getClassLoader());
			return result;
		} finally {
			try {
				_reply.recycle();
				_data.recycle();
			} finally {
			}
		}
	}
}
