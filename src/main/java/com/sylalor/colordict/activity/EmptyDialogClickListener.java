/*
 * A dialog button listener with an empty body, so the button only closes the dialog.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int id) {
    }

    public EmptyDialogClickListener() {
    }
}
