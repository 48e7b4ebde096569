/*
 * Click handler for Main that either requests storage permissions directly or opens the app's
 * system details page. The result comes back through Main's permission-result or activity-result
 * callback, keyed by the request code used.
 */
package com.sylalor.colordict.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sylalor.colordict.R;

/**
 * openSettings picks the action. False requests both storage permissions with request code
 * RC_PERMISSION_STORAGE_INDEXING. True opens this app's system details screen with request code
 * 1001.
 */
final class StoragePermissionClickListener implements View.OnClickListener {
    final Main activity;
    final boolean openSettings;

    StoragePermissionClickListener(Main activity, boolean openSettings) {
        this.activity = activity;
        this.openSettings = openSettings;
    }

    @Override
    public final void onClick(View view) {
        if (!this.openSettings) {
            Main activity = this.activity;
            try {
                // Both permissions go in one request, so Main gets a single result covering the
                // pair.
                activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, Main.RC_PERMISSION_STORAGE_INDEXING);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_LONG).show();
            }
        } else {
            Main activity = this.activity;
            String packageName = activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: URI makes the settings action open this app's own details page.
            intent.setData(Uri.fromParts("package", packageName, null));
            try {
                activity.startActivityForResult(intent, 1001); // switch to settings
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, R.string.msg_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
