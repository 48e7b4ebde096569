/*
 * Sends an event through the service's logEvent, passing origin, the Bundle and name in that
 * order. Nothing is read back and no result holder is involved, so there is no onFailure override.
 */
package measurement.service;

import android.os.Bundle;
import android.os.RemoteException;

import app.webview.NavigationUtils;

final class UserPropertySetTask extends ServiceTask {
	final MeasurementManager manager;
	final String origin;
	final String name;
	final Bundle bundle;

	UserPropertySetTask(MeasurementManager manager2, String origin, String name,
			Bundle bundle) {
		super(manager2, true);
		manager = manager2;
		this.origin = origin;
		this.name = name;
		this.bundle = bundle;
	}

	@Override
	final void execute() throws RemoteException {
		IMeasurementService service = MeasurementManager.getService(manager);
		NavigationUtils.checkNotNull(service);
		Bundle eventBundle = bundle;
		service.logEvent(origin, eventBundle, name);
		return;
	}
}
