/*
 * Turns a raw IBinder into a DictAddOn for callers of the add-on interface.
 */
package dict.index;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DictAddOnStub extends Binder
		implements
			DictAddOn {

	/**
	 * Returns null for null; returns the object directly when the binder lives in this process and
	 * implements DictAddOn; otherwise wraps it in a DictAddOnProxy that makes every call through
	 * transactions.
	 */
	public static DictAddOn asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.sylalor.colordict.IDictAddOn");
		if ((iin != null) && (iin instanceof DictAddOn)) {
			return (DictAddOn) iin;
		}
		return new DictAddOnProxy(obj);
	}
}
