/*
 * Removes a user property: execute gets the service, checks it with NavigationUtils.checkNotNull
 * and calls removeUserProperty with the stored name and the inherited time.
 */
package measurement.service;

import android.os.RemoteException;

import app.webview.NavigationUtils;

final class UserIdTask extends ServiceTask {

	final MeasurementManager manager;
	final String name;

	UserIdTask(MeasurementManager manager2, String name) {
		super(manager2, true);
		manager = manager2;
		this.name = name;
	}

	@Override
	final void execute() throws RemoteException {
		IMeasurementService service = MeasurementManager.getService(manager);
		NavigationUtils.checkNotNull(service);
		service.removeUserProperty(name, time);
	}
}
