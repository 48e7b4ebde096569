/*
 * Binder interface returning a remote service's version and its ServiceEndpoint; either call may
 * throw RemoteException.
 */
package app.playservices;

import android.os.IInterface;
import android.os.RemoteException;

import app.remote.ServiceEndpoint;

public interface ServiceInterface extends IInterface {

    int getVersion() throws RemoteException;

    ServiceEndpoint getConnectionInfo() throws RemoteException;
}
