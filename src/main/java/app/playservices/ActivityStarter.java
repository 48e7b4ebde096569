/*
 * Holds an intent to launch later from a GoogleApiActivity; execute starts it for a result with
 * request code 2, and does nothing when the stored intent is null.
 */
package app.playservices;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

final class ActivityStarter extends PendingAction {

    final GoogleApiActivity activity;
    final Intent intent;

    ActivityStarter(Intent intent, GoogleApiActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Intent intent = this.intent; 
        if (intent != null) {
            this.activity.startActivityForResult(intent, 2);
        }
    }
}
