/*
 * Click handler that finishes the Main activity it was built with, closing that screen.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Main activity;

    CloseClickListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
