/*
 * Deletes a dictionary's files on a background thread, then posts a RefreshRunnable to the
 * activity's handler so follow-up work runs on that handler's thread; the dialog field is kept for
 * that runnable.
 */
package com.sylalor.colordict.activity;

import android.app.ProgressDialog;

final class DeleteDictThread extends Thread {
    final Dicts dicts;
    final long dictId;
    final ProgressDialog progressDialog;

    DeleteDictThread(Dicts dicts, long dictId, ProgressDialog progressDialog) {
        this.dicts = dicts;
        this.dictId = dictId;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
            dicts.dictDatabase.deleteDictFiles(dictId);
            // The runnable gets this thread object, which gives it the activity, the id and the
            // dialog.
            dicts.handler.post(new RefreshRunnable(this));
    }
}
