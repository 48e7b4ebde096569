/*
 * Binder interface for a dictionary add-on that returns a map for one word or a map for everything
 * it holds.
 */
package dict.index;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;

public abstract interface DictAddOn extends IInterface {
	/**
	 * Either result map may come from another process through DictAddOnProxy, so callers must
	 * handle whatever it contains, including null.
	 */
	public abstract HashMap getAllInfo() throws RemoteException;

	public abstract HashMap getInfo(String word)
			throws RemoteException;
}
