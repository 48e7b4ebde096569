/*
 * Adapts ConnectionFailedListener to a ConnectionFailureHandler by handing each ConnectionResult
 * straight to handleConnectionFailed, with no filtering or state of its own.
 */
package app.playservices;

import com.google.android.gms.common.ConnectionResult;

import app.apiclient.ConnectionFailureHandler;

final class ConnectionFailedForwarder implements ConnectionFailedListener {

    final ConnectionFailureHandler listener;

    ConnectionFailedForwarder(ConnectionFailureHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.listener.handleConnectionFailed(connectionResult);
    }
}
