/*
 * Connects to dictionary add-ons that run as separate Android services and asks them for meanings.
 * Binding is asynchronous: the bind methods only request binds, and DictServiceConnection later
 * fills connectedDicts and boundConnections, keyed by package name, when each service connects.
 * bindNewAddOns puts packages that are not yet in the DictionaryStore into pendingPackages, which
 * tells the connection to register them. searchMeanings can reach an add-on only after its
 * connection has arrived, and unbindAll releases every connection recorded up to that point.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dict.index.DictAddOn;
import dict.index.DictManager;

public final class AddOnManager {
    Context context;
    /**
     * Package name to the ServiceConnection that connected for it; unbindAll unbinds these.
     */
    HashMap boundConnections;
    /**
     * Package name to the DictAddOn interface of a connected service; an entry is removed when its
     * service disconnects.
     */
    HashMap connectedDicts;
    /**
     * Packages bound by bindNewAddOns whose dictionary still has to be written to the store when
     * their service connects.
     */
    HashSet pendingPackages;
    DictManager dictManager;
    DictionaryStore dictDatabase;
    
    public AddOnManager(Context context) {
        
        this.boundConnections = new HashMap();
        this.connectedDicts = new HashMap();
        this.pendingPackages = new HashSet();
        this.context = context;
        dictManager = DictManager.getInstance(context);
        dictDatabase = new DictionaryStore(context);
    }

    /**
     * dictInfo.file must be "package/class"; a value without "/" makes name[1] throw.
     */
    public final void bindInstalledAddOns() {
    	ArrayList dicts = dictManager.getDictList();
    	Iterator i = dicts.iterator();
    	while (i.hasNext()) {
        	DictInfo dictInfo = (DictInfo) i.next();
	
        	// Only add-on dictionaries are served by a separate service.
        	if (dictInfo.type != 3 && dictInfo.type != 2) {
        		continue;
        	}
	        String name[] = dictInfo.file.split("/");
	        Intent dictIntent = new Intent();
	        dictIntent.setClassName(name[0], name[1]);
	        // The connection is stored only once onServiceConnected runs. The package is not added
	        // to pendingPackages, so nothing is inserted into the store.
	        DictServiceConnection connection = new DictServiceConnection(this);
	        // The service is started if it is not already running.
	        context.bindService(dictIntent, connection, 
	                Context.BIND_AUTO_CREATE);
    	}
    }

	/**
	 * Finds services that answer the colordict.action.ADDON_FIND intent and binds each one whose
	 * "package/class" string is not yet a dict_file in the store; for example, service class a.S
	 * in package a gives "a/a.S".
	 */
	public final void bindNewAddOns() {
        PackageManager pack = context.getPackageManager();

        Intent addonIntent = new Intent("colordict.action.ADDON_FIND");
        List filteredAddons = pack.queryIntentServices(addonIntent, 0);
        Cursor dicts = dictDatabase.getDictFiles();
        ArrayList loadedAddons = new ArrayList();
        while(dicts.moveToNext()) {
    		loadedAddons.add(dicts.getString(dicts.getColumnIndex("dict_file")));
        }
        dicts.close();
        
        Iterator iter = filteredAddons.iterator();
        
        for(; iter.hasNext(); ) {
            ResolveInfo res = (ResolveInfo)iter.next();
            String componentName = (new StringBuilder(String.valueOf(res.serviceInfo.packageName))).append("/").append(res.serviceInfo.name).toString();
            if (!loadedAddons.contains(componentName)) {
                Intent dictIntent = new Intent();
                dictIntent.setClassName(res.serviceInfo.packageName, res.serviceInfo.name);
                DictServiceConnection connection = new DictServiceConnection(this);
                context.bindService(dictIntent, connection, 
                        Context.BIND_AUTO_CREATE);
                // Marking the package lets DictServiceConnection insert this dictionary into the
                // store once the service connects.
                pendingPackages.add(res.serviceInfo.packageName);
                DictManager.logDebug("Bind new Dict" + componentName);
            }
        }

    }
	/**
	 * Looks up the add-on named by dictInfo.file by its package only and copies each returned
	 * meaning map into a SearchEntry. A service still missing after one wait, a RemoteException or
	 * a null result each give an empty array, not null.
	 */
	public final SearchEntry[] searchMeanings(DictInfo dictInfo, String word) {
		String name[] = dictInfo.file.split("/");
		String packageName = name[0];
		String className = name[1];
		
		ArrayList meaningList = new ArrayList();
		HashMap connectedService = connectedDicts;
		DictAddOn dictService = (DictAddOn) 
				connectedService.get(name[0]);
		if (dictService == null) {
			// The add-on may still be connecting; give it a moment.
			try {
				// Blocks the calling thread once for 500 ms; an interrupt ends the wait early and
				// is ignored.
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				
			}
			dictService = (DictAddOn) 
					connectedService.get(name[0]);
			if (dictService == null)
				return (SearchEntry[]) meaningList.toArray(new SearchEntry[0]);
		}
		Map result;
		try {
			result = dictService.getInfo(word);
		} catch (RemoteException ex) {
    		DictManager.logDebug("Search Meaning AddOn Error");
			return (SearchEntry[]) meaningList.toArray(new SearchEntry[0]);
		}
		if (result == null) {
	        DictManager.logError("Add On Error");
			return (SearchEntry[]) meaningList.toArray(new SearchEntry[0]);
		}
		// The result must hold KEY_MEANING_RESULTS as an array of maps; each map yields one entry,
		// in the same order.
		Object meanings[] = (Object[]) result.get("KEY_MEANING_RESULTS");
		Object entries[] = meanings;
		int count = entries.length;			
		for (int index = 0; index < count; index++) {
			Object meaning = entries[index];
			Map info = (Map) meaning;
			SearchEntry entry = new SearchEntry();
			// Field mapping: meaning comes from KEY_MEANING, link from KEY_LINKED_URL, and category
			// from KEY_CATEGORY.
			entry.keyword = (String) info.get("KEY_WORD");
			entry.meaning = (String) info.get("KEY_MEANING");
			entry.link =  (String) info.get("KEY_LINKED_URL");
			entry.category = (String) info.get("KEY_CATEGORY");
			meaningList.add(entry);
		}

		return (SearchEntry[]) meaningList.toArray(new SearchEntry[0]);
	}
	
 	/**
 	 * Unbinds each recorded connection and then empties both maps; pendingPackages is left
 	 * unchanged.
 	 */
 	public final void unbindAll() {
 		HashMap connectedService = boundConnections;
 		ServiceConnection connection;

		for (Iterator iterator = connectedService.values().iterator(); iterator
				.hasNext(); context.unbindService(connection)) {
			connection = (ServiceConnection) iterator.next();
		}

 		connectedService.clear();
 		connectedDicts.clear();
 	}
}
