/*
 * Dialog button handler with an empty body, so pressing the button only lets the dialog's default
 * dismissal happen.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class EmptyClickListener implements
DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing; just dismiss the dialog
    }

    public EmptyClickListener() {
    }
}
