/*
 * Queries the service through getAppInstanceId, handing over the ResultHolder as the
 * IMeasurementCallback that receives the reply.
 */
package measurement.service;

import android.os.RemoteException;

import app.webview.NavigationUtils;

final class GmpAppIdTask extends ServiceTask {

	final MeasurementManager manager;
	final ResultHolder resultHolder;

	GmpAppIdTask(MeasurementManager manager2, ResultHolder resultHolder) {
		super(manager2, true);
		manager = manager2;
		this.resultHolder = resultHolder;
	}

    @Override
    final void execute() throws RemoteException {
    	IMeasurementService service = MeasurementManager.getService(manager);
    	NavigationUtils.checkNotNull(service);
        service.getAppInstanceId(resultHolder);
        return;
    }

    @Override
    protected final void onFailure() {
        resultHolder.setResult(null);
    }
}
