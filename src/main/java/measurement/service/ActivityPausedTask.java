/*
 * Reports a paused Activity to the measurement service: execute gets the service from the manager
 * held by the callbacks, checks it with NavigationUtils.checkNotNull and calls onActivityPaused
 * with the wrapped Activity and the inherited time.
 */
package measurement.service;

import android.app.Activity;
import android.os.RemoteException;

import app.webview.NavigationUtils;
import wrapper.ObjectWrapper;

final class ActivityPausedTask extends ServiceTask {

	final ActivityLifecycleCallbacks callbacks;
	final Activity activity;

	ActivityPausedTask(ActivityLifecycleCallbacks callbacks2, Activity activity) {
		super(callbacks2.manager, true);
		callbacks = callbacks2;
		this.activity = activity;
	}

    @Override
    final void execute() throws RemoteException {
    	IMeasurementService service = MeasurementManager.getService(callbacks.manager);
    	NavigationUtils.checkNotNull(service);
        service.onActivityPaused(ObjectWrapper.wrap(activity), time);
        return;
    }
}
