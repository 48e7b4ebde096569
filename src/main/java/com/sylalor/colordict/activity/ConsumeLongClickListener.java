/*
 * Long-click handler that does nothing but return true, marking every long press as handled.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

    public ConsumeLongClickListener() {
    }
}
