/*
 * Queries the service through getMaxUserProperties, with the ResultHolder as the callback that
 * receives the reply.
 */
package measurement.service;

import android.os.RemoteException;

import app.webview.NavigationUtils;

final class SessionIdTask extends ServiceTask {

	final MeasurementManager manager;
	final ResultHolder resultHolder;

	SessionIdTask(MeasurementManager manager2, ResultHolder rh) {
		super(manager2, true);
		manager = manager2;
		resultHolder = rh;
	}

	@Override
	final void execute() throws RemoteException {
		IMeasurementService service = MeasurementManager.getService(manager);
		NavigationUtils.checkNotNull(service);
		service.getMaxUserProperties(resultHolder);
	}

	@Override
    protected final void onFailure() {
        resultHolder.setResult(null);
    }
}
