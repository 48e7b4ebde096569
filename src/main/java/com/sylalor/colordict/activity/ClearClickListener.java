package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler that removes every child view from the layout given at construction; which view
 * was clicked is ignored.
 */
final class ClearClickListener implements View.OnClickListener {
    final LinearLayout layout;

    ClearClickListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View arg) {
        layout.removeAllViews();
    }
}
