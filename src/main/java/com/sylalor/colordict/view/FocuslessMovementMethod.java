package com.sylalor.colordict.view;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.widget.TextView;

/**
 * Arrow-key movement whose empty onTakeFocus keeps the current selection in place when the view
 * gains focus.
 */
final class FocuslessMovementMethod extends ArrowKeyMovementMethod {
    @Override
    public final void onTakeFocus(TextView widget, Spannable buffer, int direction) {
    }

    public FocuslessMovementMethod() {
    }
}
