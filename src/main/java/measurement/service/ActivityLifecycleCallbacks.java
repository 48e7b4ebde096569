/*
 * Turns Android activity lifecycle events into measurement tasks for the shared manager. Each
 * callback builds a task around the Activity, its Bundle or both, and hands it to
 * MeasurementManager.runTask. Saving instance state is the one callback that reads a result back,
 * through a ResultHolder that the task fills.
 */
package measurement.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	final MeasurementManager manager;

	ActivityLifecycleCallbacks(MeasurementManager manager2) {
		manager = manager2;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle bundle) {
        MeasurementManager.runTask(manager, new ActivityCreatedSnapshotTask(this, bundle, activity));
    }

	@Override
	public final void onActivityDestroyed(Activity activity) {
		MeasurementManager.runTask(manager, new ActivityDestroyedTask(this, activity));
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		MeasurementManager.runTask(manager, new ActivityPausedTask(this, activity));
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		MeasurementManager.runTask(manager, new ActivityResumedTask(this, activity));
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		// The holder is shared with ActivitySaveStateTask, which passes it to the service as the
		// callback for the saved-state reply.
		ResultHolder rh = new ResultHolder();
        MeasurementManager.runTask(manager, new ActivitySaveStateTask(this, activity, rh));
        Bundle saveState = rh.getResult(50L);
        // When getResult(50L) yields null, the outgoing bundle is left untouched; otherwise putAll
        // copies every entry of the returned Bundle into it.
        if (saveState != null)
            bundle.putAll(saveState);
    }

	@Override
	public final void onActivityStarted(Activity activity) {
		MeasurementManager.runTask(manager, new ActivityStartedTask(this, activity));
	}

	@Override
	public final void onActivityStopped(Activity activity) {
		MeasurementManager.runTask(manager, new ActivityStoppedTask(this, activity));
	}
}
