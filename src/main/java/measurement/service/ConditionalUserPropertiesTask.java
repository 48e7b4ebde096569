/*
 * Runs a lookup through the service's getUserPropertiesByName, passing origin first, name second
 * and the ResultHolder as the callback that receives the reply.
 */
package measurement.service;

import android.os.RemoteException;

import app.webview.NavigationUtils;

final class ConditionalUserPropertiesTask extends ServiceTask {
	
	final MeasurementManager manager;
	final String origin;
	final String name;
	final ResultHolder resultHolder;

	ConditionalUserPropertiesTask(MeasurementManager manager2,
			String origin, String name,
			ResultHolder resultHolder) {
		super(manager2, true);
		manager = manager2;
		this.origin = origin;
		this.name = name;
		this.resultHolder = resultHolder;
	}

    @Override
    final void execute() throws RemoteException {
    	IMeasurementService service = MeasurementManager.getService(manager);
    	NavigationUtils.checkNotNull(service);
        service.getUserPropertiesByName(origin, name, resultHolder);
        return;
    }

    @Override
    protected final void onFailure() {
        resultHolder.setResult(null);
    }
}
