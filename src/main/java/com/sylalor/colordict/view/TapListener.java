package com.sylalor.colordict.view;

import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a confirmed single tap into a character offset and passes it to updateSelection.
 */
final class TapListener extends GestureDetector.SimpleOnGestureListener {
    final SelectEditText editText;

    TapListener(SelectEditText view) {
        this.editText = view;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // Coordinates are made relative to the text by subtracting the total padding, kept inside
        // the text area, then shifted by the scroll offsets. A tap at x 30 with left padding 10
        // and scrollX 0 maps to 20.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        SelectEditText editText = this.editText;
        touchX -= editText.getTotalPaddingLeft();
        touchY -= editText.getTotalPaddingTop();
        if (touchX < 0) {
            touchX = 0;
        } else if (touchX >= editText.getWidth() - editText.getTotalPaddingRight()) {
            touchX = editText.getWidth() - editText.getTotalPaddingRight() - 1;
        }
        if (touchY < 0) {
            touchY = 0;
        } else if (touchY >= editText.getHeight() - editText.getTotalPaddingBottom()) {
            touchY = editText.getHeight() - editText.getTotalPaddingBottom() - 1;
        }
        int offsetX = touchX + editText.getScrollX();
        int offsetY = touchY + editText.getScrollY();
        Layout textLayout = editText.getLayout();
        // The layout finds the line under the vertical position, then the character nearest the
        // horizontal one on that line.
        int charIndex = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical(offsetY),
                offsetX);
        SelectEditText.updateSelection(editText, editText.getText(), charIndex);
        return true;
    }
}
