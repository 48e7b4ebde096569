/*
 * Memoizes availability status codes by minimum APK version. A lookup is answered from the cache,
 * or from any larger cached version whose status is 0, or else from the wrapped checker's d call.
 */
package app.playservices;

import android.content.Context;
import android.util.SparseIntArray;

import app.apiclient.AvailabilityRequirement;
import app.webview.NavigationUtils;

public final class AvailabilityCache {

    /**
     * Maps minimum APK version to status; get with a default of -1 means -1 stands for "not cached
     * yet".
     */
    private final SparseIntArray statusCache = new SparseIntArray();
    private com.google.android.gms.common.a_2 availability;

    public AvailabilityCache(com.google.android.gms.common.a_2 availability) {
        this.availability = availability;
    }

    public final int getCachedStatus(int minApkVersion) {
        return this.statusCache.get(minApkVersion, -1);
    }

    public final int resolveStatus(Context context, AvailabilityRequirement requirement) {
        int status = -1;
        NavigationUtils.checkNotNull(context);
        NavigationUtils.checkNotNull(requirement);
        // Requirements that don't need Play services report 0 without reading or filling the
        // cache.
        if (!requirement.requiresGooglePlayServices()) {
        	return 0;
        }
        int minApkVersion = requirement.getMinApkVersion();
        int cachedStatus = getCachedStatus(minApkVersion);
        if (cachedStatus != -1) {
        	return cachedStatus;
        }

        // a higher version already reported as available satisfies this one too
        for (int index = 0; index < this.statusCache.size(); index++) {
            int keyAt = this.statusCache.keyAt(index);
            // Only strictly larger versions count. For example, a cached 0 for version 12 answers
            // a request for 10, but a cached non-zero status at 12 does not.
            if (keyAt > minApkVersion && this.statusCache.get(keyAt) == 0) {
                status = 0;
                break;
            }
        }
        if (status == -1) {
            status = this.availability.d(context, minApkVersion);
        }
        // Both borrowed and freshly checked results are stored, so the next call for this version
        // returns early from the cache.
        this.statusCache.put(minApkVersion, status);
        return status;
    }

    public final void clear() {
        this.statusCache.clear();
    }
}
