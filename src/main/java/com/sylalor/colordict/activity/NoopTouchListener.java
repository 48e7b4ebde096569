/*
 * Touch handler that returns false for every event, so the view still processes each touch
 * normally.
 */
package com.sylalor.colordict.activity;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements View.OnTouchListener {
    public NoopTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
