/*
 * Finishes the activity of the given DownloadTask when run, for posting to a handler.
 */
package com.sylalor.colordict.activity;

final class FinishActivityRunnable implements Runnable {
    final DownloadTask owner;

    FinishActivityRunnable(DownloadTask downloadtask) {
    	owner = downloadtask;
    }

    public final void run() {
        owner.activity.finish();
    }
}
