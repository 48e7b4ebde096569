/*
 * A dialog fragment that passes the user's answer to Main: the positive button calls
 * openFolderPicker, and the negative button or any cancel calls recordFolderCancel. The fragment
 * is its own click listener. It finds Main lazily through getMain, so the callbacks still work
 * after the framework recreates the fragment without setActivity being called.
 */
package com.sylalor.colordict.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.Main;

/**
 * Asks the user to grant the old shared-storage dictdata folder so its files can be copied in.
 * OK opens the folder picker; Cancel, Back or a tap outside counts as one cancel.
 */
public class MigrationDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Null until setActivity runs or until getMain falls back to the host activity.
     */
    Main activity;

    /**
     * The framework recreates the dialog through this no-argument constructor.
     */
    public MigrationDialog() {
    }

    /**
     * The argument is ignored.
     */
    public MigrationDialog(int i) {
    }

    public final void setActivity(Main activity) {
        this.activity = activity;
    }

    /**
     * After recreation setActivity was never called, so the host activity is used instead.
     */
    final Main getMain() {
        if (activity == null) {
            // The cast throws ClassCastException if the fragment is hosted by an activity other
            // than Main.
            activity = (Main) getActivity();
        }
        return activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity rather than the activity field, so the dialog can be built even when
        // setActivity was never called.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.migration_message)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getMain().openFolderPicker();
        } else {
            // Only BUTTON_NEGATIVE arrives here, because the builder sets no neutral button.
            getMain().recordFolderCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back and a tap outside come here, not to onClick, while a button click only dismisses
        // the dialog; each path therefore records a cancel once.
        super.onCancel(dialog);
        getMain().recordFolderCancel();
    }
}
