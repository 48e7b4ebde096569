/*
 * Passes a creation-time Bundle to the measurement service: execute looks up the manager's
 * IMeasurementService, runs it through NavigationUtils.checkNotNull, then calls onActivityCreated
 * with the bundle and the inherited timestamp.
 */
package measurement.service;

import android.os.Bundle;
import android.os.RemoteException;

import app.webview.NavigationUtils;

final class ActivityCreatedTask extends ServiceTask {

	final MeasurementManager manager;
	final Bundle bundle;

	ActivityCreatedTask(MeasurementManager manager2,
			Bundle bundle) {
		super(manager2, true);
		manager = manager2;
		this.bundle = bundle;
	}

	@Override
	final void execute() throws RemoteException {
	    IMeasurementService service = MeasurementManager.getService(manager);
	    NavigationUtils.checkNotNull(service);
	    service.onActivityCreated(bundle, timestamp);
	}

}
