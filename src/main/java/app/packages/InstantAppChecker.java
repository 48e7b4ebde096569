/*
 * Caches whether the application's own package is an instant app, keyed by the application
 * context, so PackageManager is queried again only when a different application context appears.
 * The method is synchronized because the cache is shared static state.
 */
package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;

public final class InstantAppChecker {

    private static Boolean lastResult = null;

    private static Context lastContext = null;

    public static synchronized boolean isInstantApp(Context context) {
        Context appContext = context.getApplicationContext();

        if (lastContext == null || lastResult == null || lastContext != appContext) {
            lastResult = null;
            PackageManager pm = appContext.getPackageManager();
            lastResult = pm.isInstantApp();
            lastContext = appContext;
        }

        return lastResult;
    }

}
