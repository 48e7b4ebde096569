/*
 * Two jobs are chosen by constructor. The (MeasurementManager, Bundle) form passes the bundle to
 * setConsent with the inherited timestamp. The (ActivityLifecycleCallbacks, Activity) form reports
 * a stopped Activity with the inherited time.
 */
package measurement.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import app.webview.NavigationUtils;
import wrapper.ObjectWrapper;

final class ActivityStoppedTask extends ServiceTask {

	public final int kind;
	final Object target;
	final Object data;

	public ActivityStoppedTask(MeasurementManager manager, Bundle bundle) {
		super(manager, true);
		kind = 0;
		target = manager;
		data = bundle;
	}
	
	public ActivityStoppedTask(
			ActivityLifecycleCallbacks callbacks2, Activity activity) {
		super(callbacks2.manager, true);
		kind = 1;
		target = callbacks2;
		data = activity;
	}

	@Override
	final void execute() throws RemoteException {
		// kind is fixed by the constructor, and the casts of target and data rely on that pairing;
		// any value other than 0 is treated as the activity case.
		switch (kind) {
		case 0:
			IMeasurementService service = MeasurementManager.getService((MeasurementManager) target);
			NavigationUtils.checkNotNull(service);
			service.setConsent((Bundle) data, timestamp);
			return;
		default:
			// 1
			IMeasurementService service1 = MeasurementManager.getService(((ActivityLifecycleCallbacks) target).manager);
			NavigationUtils.checkNotNull(service1);
			service1.onActivityStopped(ObjectWrapper.wrap((Activity) data), time);
			return;
		}
	}
        
}
