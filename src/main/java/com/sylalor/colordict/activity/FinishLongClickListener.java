/*
 * Long-press handler that finishes the Main activity and returns true, so the press counts as
 * consumed and no click follows it.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class FinishLongClickListener implements View.OnLongClickListener {
    final Main activity;

    FinishLongClickListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // finish activity
        activity.finish();
        return true;
    }
}
