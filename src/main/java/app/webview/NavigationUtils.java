/*
 * Static helpers for looking up a WebView feature, resolving an activity's parent intent from the
 * manifest, and checking preconditions on nulls, threads, state and arguments. getParentIntent and
 * getParentIntentFor both rely on getParentActivityName, which reads the parentActivityName
 * attribute or the android.support.PARENT_ACTIVITY meta-data. The class also implements t1_2 with
 * empty method bodies.
 */
package app.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.t1_2;

import webkit.FeatureAvailability;
import webkit.FeatureInfo;
import webkit.FeatureRegistry;
import webkit.WebViewFeatures;

import handler.LooperHolder;

import java.util.Collection;
import java.util.HashSet;

public class NavigationUtils implements t1_2 {

    /**
     * Collects every registered feature whose name equals featureName. An unknown name throws
     * RuntimeException, and the result is true if any one of the matches reports support.
     */
    public static boolean isFeatureEnabled(String featureName) {
        // reading the field makes sure WebViewFeatures is initialized
        FeatureAvailability availability = WebViewFeatures.AVAILABILITY;
        Collection featuresInfo = FeatureRegistry.getFeatures();
        HashSet<FeatureInfo> foundFeatures = new HashSet<>();

        for (FeatureInfo featureInfo : (Collection<FeatureInfo>) featuresInfo) {
            if (featureInfo.getName().equals(featureName)) {
                foundFeatures.add(featureInfo);
            }
        }

        if (foundFeatures.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(featureName));
        }

        for (FeatureInfo featureInfo : foundFeatures) {
            if (featureInfo.isSupported()) {
                return true;
            }
        }

        return false;
    }

    @Nullable
    public static Intent getParentIntent(@NonNull AppCompatActivity activity) {
        // The platform's own parent intent is used first; the manifest lookup below is the
        // fallback.
        Intent parentIntent = activity.getParentActivityIntent();
        if (parentIntent != null) {
            return parentIntent;
        }

        String parentName;
        try {
            parentName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException exception) {
            // Failing to find the activity's own info becomes an IllegalArgumentException, unlike
            // a bad parent name, which is logged and gives null.
            throw new IllegalArgumentException(exception);
        }
        if (parentName == null) {
            return null;
        }

        ComponentName target = new ComponentName(activity, parentName);
        try {
            // A parent with no parent of its own gets a main-activity intent from
            // Intent.makeMainActivity; otherwise the intent only has its component set.
            if (getParentActivityName(activity, target) == null) {
                return Intent.makeMainActivity(target);
            } else {
                return (new Intent()).setComponent(target);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName \'" + parentName + "\' in manifest");
            return null;
        }
    }

    @Nullable
    public static Intent getParentIntentFor(@NonNull AppCompatActivity activity, @NonNull ComponentName childComponent) throws PackageManager.NameNotFoundException {
        String parentName = getParentActivityName(activity, childComponent);
        if (parentName == null) {
            return null;
        } else {
            ComponentName parentComponent = new ComponentName(childComponent.getPackageName(), parentName);
            Intent parentIntent;
            if (getParentActivityName(activity, parentComponent) == null) {
                parentIntent = Intent.makeMainActivity(parentComponent);
            } else {
                parentIntent = (new Intent()).setComponent(parentComponent);
            }

            return parentIntent;
        }
    }

    @Nullable
    public static String getParentActivityName(@NonNull Activity sourceActivity, @NonNull ComponentName targetComponent) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = sourceActivity.getPackageManager().getActivityInfo(targetComponent, 269222528);
        String parentActivityName = activityInfo.parentActivityName;
        // The explicit parentActivityName attribute takes precedence over the meta-data entry.
        if (parentActivityName != null) {
            return parentActivityName;
        }

        BaseBundle metaData = activityInfo.metaData;
        if (metaData != null) {
            String metaParentName = metaData.getString("android.support.PARENT_ACTIVITY");
            if (metaParentName != null) {
                // A name starting with a dot is relative to the source activity's package:
                // ".MainActivity" with package com.example.app becomes
                // com.example.app.MainActivity.
                if (metaParentName.charAt(0) == '.') {
                    return sourceActivity.getPackageName() + metaParentName;
                }
                return metaParentName;
            }
        }

        return null;
    }

    /**
     * Throws NullPointerException with the fixed message "null reference"; checkNotNullWithMessage
     * below uses the caller's message instead.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }
    }

    public static void checkNotNullWithMessage(String message, Object obj) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Compares the current thread's Looper with the main Looper. A thread with no Looper counts as
     * not main, so it passes this check and fails checkMainThread.
     */
    public static void checkNotMainThread(@NonNull String errorMessage) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkMainThread(@NonNull String errorMessage) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Throws unless the current thread's Looper is the one held by handler; the message names both
     * threads, or reports that there is no current looper.
     */
    public static void checkHandlerThread(LooperHolder handler) {
        Looper currentLooper = Looper.myLooper();
        if (currentLooper != handler.getLooper()) {
            throw new IllegalStateException("Must be called on " + handler.getLooper().getThread().getName() + " thread, but got " + (currentLooper != null ? currentLooper.getThread().getName() : "null current looper") + ".");
        }
    }

    /**
     * Throws IllegalStateException with the given message when condition is false.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Throws IllegalArgumentException with no message when statement is false.
     */
    public static void checkArgument(boolean statement) {
        if (!statement) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void b() {
    }
}
