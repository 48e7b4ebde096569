/*
 * Connects the measurement service and initializes it. execute first decides what identity to
 * pass. An app id is kept, with identifier "am" and the manager's tag as origin, only when
 * FirebaseAnalytics cannot be loaded; otherwise all three are null. It then creates the service
 * through the manager and stops with a warning if none results. Otherwise it calls initialize with
 * a zzcl holding the module version and a resource package name. Exceptions in either stage are
 * reported through MeasurementManager.logError.
 */
package measurement.service;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzcl;
import com.sylalor.colordict.R;

import app.webview.NavigationUtils;
import dynamite.DynamiteLoader;
import wrapper.ObjectWrapper;

final class InitializeTask extends ServiceTask {
	
	final MeasurementManager manager;
	final String appId;
	final Context context;
	final Bundle bundle;

	InitializeTask(MeasurementManager manager2, String appId, Context context2,
			Bundle bundle) {
		super(manager2, true);
		manager = manager2;
		this.appId = appId;
		context = context2;
		this.bundle = bundle;
	}

	@Override
	public final void execute() {
		Context context2 = context;
		String appId2 = appId;
		MeasurementManager manager2 = manager;
		// set when an app id is given but Firebase Analytics is not on the class path
		boolean firebaseMissing = false;

		String identifier;
		String origin;
		try {
			if (appId2 != null) {
				try {
					Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
				} catch (ClassNotFoundException e) {
					firebaseMissing = true;
				}
			}
			// Example: appId "x" with the class present leaves firebaseMissing false, so appId2 is
			// reset to null; a null appId skips the class check and gives the same all-null
			// result.
			if (firebaseMissing) {
				identifier = "am";
				origin = MeasurementManager.getTag(manager2);
			} else {
				origin = null;
				identifier = null;
				appId2 = null;
			}
		} catch (Exception e) {
			MeasurementManager.logError(manager2, e, true, false);
			return;
		}

		try {
			NavigationUtils.checkNotNull(context2);
			MeasurementManager.setService(manager2, manager2.createService(context2));
			if (MeasurementManager.getService(manager2) == null) {
				Log.w(MeasurementManager.getTag(manager2), "Failed to connect to measurement client.");
				return;
			}

			// the newer of the local and remote module versions is reported
			int localVersion = DynamiteLoader.getLocalVersion(context2, "com.google.android.gms.measurement.dynamite");
			int remoteVersion = DynamiteLoader.getRemoteVersion(context2, "com.google.android.gms.measurement.dynamite", false);
			int maxVersion = Math.max(localVersion, remoteVersion);
			// With local 5 and remote 3, version is 5 and localNewer is true; equal versions give
			// false.
			boolean localNewer = remoteVersion < localVersion;
			long version = (long) maxVersion;
			Bundle params = bundle;
			String resourcePackageName;
			try {
				resourcePackageName = context2.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
			} catch (Resources.NotFoundException e) {
				// If the resource id is not found in this context's resources, the app's own
				// package name is used instead.
				resourcePackageName = context2.getPackageName();
			}

			zzcl initParams = new zzcl(61000L, version, localNewer, origin, identifier, appId2, params, resourcePackageName);
			IMeasurementService service = MeasurementManager.getService(manager2);
			NavigationUtils.checkNotNull(service);
			service.initialize(ObjectWrapper.wrap(context2), initParams, timestamp);
		} catch (Exception e) {
			MeasurementManager.logError(manager2, e, true, false);
		}

	}
}
