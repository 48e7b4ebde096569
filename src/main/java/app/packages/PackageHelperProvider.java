/*
 * Holds one lazily created PackageHelper shared by all callers, locking on the singleton provider.
 */
package app.packages;

import android.content.Context;

public final class PackageHelperProvider {

    private static final PackageHelperProvider instance = new PackageHelperProvider();

    private PackageHelper helper = null;

    /**
     * Only the first call's context is used, reduced to its application context when that is
     * non-null; contexts passed later are ignored.
     */
    public static PackageHelper getHelper(Context context) {
        synchronized (instance) {
            if (instance.helper == null) {
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                instance.helper = new PackageHelper(context);
            }
            return instance.helper;
        }
    }

}
