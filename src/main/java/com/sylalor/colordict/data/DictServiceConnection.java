/*
 * Receives the bind callbacks for an add-on service and records it in the owning AddOnManager,
 * keyed by package name. On connection, the binder is wrapped as a DictAddOn in connectedDicts and
 * this connection is kept in boundConnections. If the package is pending, its metadata from
 * getAllInfo is inserted into the DictionaryStore with file "package/class" and -1 as its third
 * value, the dictionary list is reloaded, and the package leaves the pending set. A disconnect
 * removes only the DictAddOn entry.
 */
package com.sylalor.colordict.data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import dict.index.DictAddOn;
import dict.index.DictAddOnStub;
import dict.index.DictManager;

final class DictServiceConnection implements ServiceConnection {
	final AddOnManager owner;

	DictServiceConnection(AddOnManager owner) {
		this.owner = owner;
	}

	public final void onServiceConnected(ComponentName comp, IBinder binder) {
        DictManager.logDebug("Dict Connected");
		DictAddOn dictService = DictAddOnStub.asInterface(binder);
		AddOnManager owner2 = owner;
		owner2.connectedDicts
				.put(comp.getPackageName(), dictService);
		owner2.boundConnections.put(comp.getPackageName(), this);
		
		
		if (owner2.pendingPackages.contains(comp.getPackageName())) {
			try {
				Map dictMeta = dictService.getAllInfo();
				int dictType = (Integer) dictMeta.get("KEY_DICT_TYPE");
				String option = (String) dictMeta.get("KEY_OPTION");
				String name = (String) dictMeta.get("KEY_DICT_NAME");
				int version = (Integer) dictMeta.get("KEY_DICT_VERSION");
				owner2.dictDatabase.insertDict(
						dictType,
						name,
						-1,
						option,
						comp.getPackageName() + "/"
								+ comp.getClassName(),
						version
						);
				owner2.dictManager.loadDictList();
                DictManager.logDebug("Dict Added " + name);
				
	
			    owner2.pendingPackages.remove(comp.getPackageName());
			} catch (RemoteException ex) {
		        // On a RemoteException the package stays pending, so a later connection retries
		        // the insert.
		        DictManager.logError("Remote Exception" + ex.getMessage());
			}
		}
	}

	public final void onServiceDisconnected(ComponentName comp) {
        DictManager.logDebug("Dict disconnected");
		owner.connectedDicts.remove(comp.getPackageName());
	}

	 
}
