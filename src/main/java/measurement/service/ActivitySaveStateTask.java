/*
 * Asks the measurement service for an Activity's saved state. The service answers into the
 * ResultHolder, which ActivityLifecycleCallbacks.onActivitySaveInstanceState created and then
 * reads with getResult(50L).
 */
package measurement.service;

import android.app.Activity;
import android.os.RemoteException;

import app.webview.NavigationUtils;
import wrapper.ObjectWrapper;

final class ActivitySaveStateTask extends ServiceTask {

	final ActivityLifecycleCallbacks callbacks;
	final Activity activity;
	final ResultHolder resultHolder;
	
	ActivitySaveStateTask(ActivityLifecycleCallbacks callbacks2, Activity activity,
			ResultHolder resultHolder) {
		super(callbacks2.manager, true);
		callbacks = callbacks2;
		this.activity = activity;
		this.resultHolder = resultHolder;
	}

    @Override
    final void execute() throws RemoteException {
    	IMeasurementService service = MeasurementManager.getService(callbacks.manager);
    	NavigationUtils.checkNotNull(service);
        // The holder goes in as the IMeasurementCallback argument, so ResultHolder has to
        // implement that interface for this call to compile.
        service.getSavedInstanceState(ObjectWrapper.wrap(activity), resultHolder, time);
        return;
    }
}
