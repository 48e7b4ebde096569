/*
 * Runnable that copies one indexing progress snapshot into Main's progress bar and status text. It
 * sets views, so it must run on the UI thread.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordict.R;

final class IndexProgressUpdater implements Runnable {
    final Main activity;
    /**
     * Passed straight to setProgress, so it must be on the bar's scale; count and total only feed
     * the text.
     */
    final int progress;
    final int count;
    final int total;

    IndexProgressUpdater(final Main activity, final int progress, final int count, final int total) {
        this.activity = activity;
        this.progress = progress;
        this.count = count;
        this.total = total;
    }

    @Override
    public final void run() {
        Main activityRef = activity;
        activityRef.indexProgress.setProgress(progress);
        // Example: count 40 and total 200 append " (40/200)" after the index_building string.
        String cstr = String.valueOf(count) + "/" + String.valueOf(total);
        String text = activityRef.getText(R.string.index_building) + " (" + cstr + ")";
        activityRef.indexText.setText(text);
    }
}
