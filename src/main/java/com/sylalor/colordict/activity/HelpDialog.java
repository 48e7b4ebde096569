/*
 * Dialog fragment shown from Main: an alert with the app name and help text whose positive button
 * opens the downloadable data list through OpenDataListClickListener.
 */
package com.sylalor.colordict.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylalor.colordict.R;

public class HelpDialog extends DialogFragment {
    public HelpDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast means hosting this fragment in any activity other than Main throws
        // ClassCastException.
        final Main activity = (Main) getActivity();
        Dialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.app_name)
        .setMessage(R.string.help_message)
        .setPositiveButton(R.string.download_data, new OpenDataListClickListener(this, activity)).create();
        // Lets a tap outside the dialog close it.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public HelpDialog(int i) {
    }
}
