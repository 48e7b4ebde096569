package com.sylalor.colordict.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing itself; the dialog's own button handling still closes
 * it.
 */
final class NoopClickListener implements
DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

    public NoopClickListener() {
    }
}
