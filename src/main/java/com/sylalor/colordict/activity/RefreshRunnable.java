/*
 * Once a dictionary deletion thread is done, requeries the Dicts cursor so the list shows the
 * change, then dismisses that thread's progress dialog.
 */
package com.sylalor.colordict.activity;

final class RefreshRunnable implements Runnable {
    final DeleteDictThread thread;

    RefreshRunnable(DeleteDictThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        DeleteDictThread t = thread;
        t.dicts.cursor.requery();
        t.progressDialog.dismiss();
    }
}
