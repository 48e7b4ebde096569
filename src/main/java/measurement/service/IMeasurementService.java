/*
 * Declares the remote calls the tasks make after fetching an implementation from
 * MeasurementManager.getService. Many calls also take a long time value. Android objects such as
 * Activity and Context cross as ObjectWrapper. Queries return nothing directly but answer through
 * an IMeasurementCallback, which the tasks supply by passing their ResultHolder.
 */
package measurement.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcl;

import wrapper.ObjectWrapper;

/**
 * Binder interface of the measurement service.
 */
public interface IMeasurementService extends IInterface {

    void onActivityCreated(android.os.Bundle bundle, long time) throws RemoteException;

    /**
     * The time value comes first here, ahead of the wrapped Activity and the two names;
     * CurrentScreenTask passes them in this order.
     */
    void setCurrentScreen(long time, ObjectWrapper activity, String screenName, String packageName) throws RemoteException;

    /**
     * The saved state is not returned but delivered to the callback; ActivitySaveStateTask passes
     * its ResultHolder here.
     */
    void getSavedInstanceState(ObjectWrapper activity, IMeasurementCallback callback, long time) throws RemoteException;

    void onActivityResumed(ObjectWrapper activity, long time) throws RemoteException;

    /**
     * Takes no time argument; UserPropertySetTask calls it with its origin, bundle and name in
     * this order.
     */
    void logEvent(String origin, Bundle bundle, String name) throws RemoteException;

    void onActivityPaused(ObjectWrapper activity, long time) throws RemoteException;

	void unregisterCallback(IMeasurementCallback callback) throws RemoteException;

	void setUserId(String userId, long time) throws RemoteException;

	/**
	 * InitializeTask calls this after setService has produced a non-null service, with the wrapped
	 * Context and a zzcl built from its app id checks and module versions.
	 */
	void initialize(ObjectWrapper context, zzcl params, long time) throws RemoteException;

	void getSessionId(IMeasurementCallback callback) throws RemoteException;

	void removeUserProperty(String property, long time) throws RemoteException;

	void getConditionalUserProperties(Bundle bundle, IMeasurementCallback callback, long time) throws RemoteException;

	void getAppInstanceId(IMeasurementCallback callback) throws RemoteException;

	void getUserProperties(String origin, String name, boolean show, IMeasurementCallback callback) throws RemoteException;

	void setConditionalUserProperty(String name, String origin, Bundle props, long time) throws RemoteException;

	void onActivityStarted(ObjectWrapper activity, long time) throws RemoteException;

	void getGmpAppId(String appId, IMeasurementCallback callback) throws RemoteException;

	void onActivityDestroyed(ObjectWrapper activity, long time) throws RemoteException;

	void setCurrentScreenName(long time, ObjectWrapper activity, String screenName, String packageName) throws RemoteException;

	void getCurrentScreenClass(ObjectWrapper wrapper, ObjectWrapper wrapper1, ObjectWrapper wrapper2) throws RemoteException;

	void getTestFlag(IMeasurementCallback callback) throws RemoteException;

	void onActivityStopped(ObjectWrapper activity, long time) throws RemoteException;

	void setConsent(Bundle params, long time) throws RemoteException;

	void getMaxUserProperties(IMeasurementCallback callback) throws RemoteException;

	void setDefaultEventParameters(ObjectWrapper wrapper, Bundle params, long time) throws RemoteException;

	void getUserPropertiesByName(String appId, String packageName, IMeasurementCallback callback) throws RemoteException;

}
