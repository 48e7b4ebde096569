/*
 * Adapts ConnectionCallbacks to a ConnectionCallbacksHandler: onConnected drops its Bundle and
 * calls handleConnected, while onConnectionSuspended passes its cause code through unchanged.
 */
package app.playservices;

import android.os.Bundle;

import app.apiclient.ConnectionCallbacksHandler;

final class ConnectedForwarder implements ConnectionCallbacks {

    final ConnectionCallbacksHandler callbacks;

    ConnectedForwarder(ConnectionCallbacksHandler callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.callbacks.handleConnected();
    }

    @Override
    public final void onConnectionSuspended(int i) {
        this.callbacks.handleConnectionSuspended(i);
    }
}
