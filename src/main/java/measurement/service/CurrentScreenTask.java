/*
 * Reports the current screen for an Activity: execute fetches the service, checks it with
 * NavigationUtils.checkNotNull and calls setCurrentScreen with the wrapped Activity, screen name
 * and package name.
 */
package measurement.service;

import android.app.Activity;
import android.os.RemoteException;

import app.webview.NavigationUtils;
import wrapper.ObjectWrapper;

final class CurrentScreenTask extends ServiceTask {

	final MeasurementManager manager;
	final Activity activity;
	final String screenName;
	final String packageName;

	CurrentScreenTask(MeasurementManager manager2,
			Activity activity, String screenName, String packageName) {
		super(manager2, true);
		manager = manager2;
		this.activity = activity;
		this.screenName = screenName;
		this.packageName = packageName;
	}

	@Override
	final void execute() throws RemoteException {
		IMeasurementService service = MeasurementManager.getService(manager);
		NavigationUtils.checkNotNull(service);
		// setCurrentScreen takes the time value first, ahead of the Activity, unlike the lifecycle
		// calls that take it last.
		service.setCurrentScreen(timestamp, ObjectWrapper.wrap(activity), screenName, packageName);
	}
}
