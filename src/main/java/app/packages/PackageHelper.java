/*
 * Thin wrapper around a Context and its PackageManager for permission checks, package and
 * application info, labels and icons, and instant-app checks of the caller. PackageHelperProvider
 * creates one shared instance, built from the application context when one exists.
 */
package app.packages;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import appinfo.AppLabelIcon;

public final class PackageHelper {

    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the calling process, or
     * for this app when no IPC call is in progress.
     */
    public final int checkWriteExternalStoragePermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @ResultIgnorabilityUnspecified
    public final int checkPermission2(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    @ResultIgnorabilityUnspecified
    public final PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    @ResultIgnorabilityUnspecified
    public final ApplicationInfo getApplicationInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Looks up ApplicationInfo with no flags first, so a missing package throws
     * NameNotFoundException.
     */
    public final CharSequence getApplicationLabel2(String packageName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * When the caller is this process, the cached result from InstantAppChecker is used. Otherwise
     * the calling uid is resolved to a name and that name is queried, and a uid with no name gives
     * false.
     */
    public final boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppChecker.isInstantApp(context);
        }

        String packagesForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (packagesForUid != null) {
            return context.getPackageManager().isInstantApp(packagesForUid);
        } else {
            return false;
        }
    }

    @ResultIgnorabilityUnspecified
    public final AppLabelIcon getAppLabelAndIcon(final String packageName)
            throws PackageManager.NameNotFoundException {
        // One ApplicationInfo lookup serves both the label and the icon.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
        Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
        return new AppLabelIcon(label, icon);
    }

}
