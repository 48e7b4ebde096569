/*
 * Help dialog button handler that opens the DataList screen with the data list path in
 * KEY_LISTURL, and shows an error toast if no activity can handle the intent.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.sylalor.colordict.R;

final class OpenDataListClickListener implements
DialogInterface.OnClickListener {
    final HelpDialog dialog;
    final Main activity;

    OpenDataListClickListener(HelpDialog dialog, Main activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            // The fragment may already be detached when the button fires; getActivity then returns
            // null and nothing is opened.
            if (dialog.getActivity() == null) return;

            Activity outer = dialog.getActivity();
            Intent intent = new Intent(outer, DataList.class);
            // data list download 
            intent.putExtra("KEY_LISTURL", "/a/colordict/datalist.xml");
            // Started through the fragment rather than the stored Main reference, which this
            // method never uses.
            dialog.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(dialog.getActivity(), R.string.msg_error, Toast.LENGTH_LONG).show();
        }                
    }
}
