/*
 * Two jobs are chosen by constructor. The (MeasurementManager, String) form sends the string to
 * setUserId. The (ActivityLifecycleCallbacks, Activity) form reports a destroyed Activity. execute
 * casts target and data back according to kind.
 */
package measurement.service;

import android.app.Activity;
import android.os.RemoteException;

import app.webview.NavigationUtils;
import wrapper.ObjectWrapper;

final class ActivityDestroyedTask extends ServiceTask {

	public final int kind;
	final Object target;
	final Object data;

	public ActivityDestroyedTask(MeasurementManager manager, String name) {
		super(manager, true);
		kind = 0;
		target = manager;
		data = name;
	}
	
	public ActivityDestroyedTask(
			ActivityLifecycleCallbacks callbacks2, Activity activity) {
		super(callbacks2.manager, true);
		kind = 1;
		target = callbacks2;
		data = activity;
	}

	@Override
	final void execute() throws RemoteException {
		// Any kind other than 0 takes the activity path, so the casts there hold only because kind
		// 1 is set by the constructor that stores callbacks and an Activity.
		switch (this.kind) {
		case 0:
			IMeasurementService service = MeasurementManager.getService((MeasurementManager)this.target);
			NavigationUtils.checkNotNull(service);
			service.setUserId((String)this.data, time);
			return;
		default:
			// 1
			IMeasurementService service1 = MeasurementManager.getService(((ActivityLifecycleCallbacks)this.target).manager);
			NavigationUtils.checkNotNull(service1);
			service1.onActivityDestroyed(ObjectWrapper.wrap((Activity)this.data), time);
			return;
		}
	}
        
}
