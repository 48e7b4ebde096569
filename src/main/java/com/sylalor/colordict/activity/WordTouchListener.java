/*
 * Touch handler for a meaning text view inside a row layout: every event is passed on to the
 * layout; on press the word under the finger is selected and the row background starts its
 * transition, and on release the transition resets. It returns false so the text view still
 * handles the touch as well.
 */
package com.sylalor.colordict.activity;

import android.graphics.drawable.TransitionDrawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sylalor.colordict.view.MeaningTextView;

final class WordTouchListener implements View.OnTouchListener {
    final LinearLayout layout;

    WordTouchListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent me) {
        LinearLayout ll = layout;
        // propagate to the linear layout
        ll.onTouchEvent(me);

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // Marks the row pressed so its background shows the pressed state.
            ll.setPressed(true);
            if (view instanceof MeaningTextView) {
                MeaningTextView tv = (MeaningTextView)view;

                int x = (int)me.getX();
                int y = (int)me.getY();

                // Subtracting total padding turns view coordinates into coordinates over the text
                // area.
                x -= tv.getTotalPaddingLeft();
                y -= tv.getTotalPaddingTop();

                // Clamp the position to inside of this view.
                if (x < 0) {
                    x = 0;
                } else if (x >= (tv.getWidth() - tv.getTotalPaddingRight())) {
                    // The -1 keeps the point on the last pixel inside the text area; e.g. width
                    // 300 with right padding 10 gives at most x 289.
                    x = tv.getWidth() - tv.getTotalPaddingRight() - 1;
                }

                if (y < 0) {
                    y = 0;
                } else if (y >= (tv.getHeight() - tv.getTotalPaddingBottom())) {
                    y = tv.getHeight() - tv.getTotalPaddingBottom() - 1;
                }

                // Adding the scroll offsets maps the point onto the full text layout, so a
                // scrolled view still picks the character actually under the finger.
                x += tv.getScrollX();
                y += tv.getScrollY();
                Layout l = tv.getLayout();
                // The line under y and then the offset nearest x on that line give the character
                // offset passed to selectWordAt.
                int line = l.getLineForVertical(y);
                int off = l.getOffsetForHorizontal(line, x);
                tv.selectWordAt(off);
            }
            // Run the background transition over the long-press timeout
            if (ll.getBackground().getCurrent() instanceof TransitionDrawable) {
                TransitionDrawable transition = (TransitionDrawable) ll.getBackground().getCurrent();
                transition.startTransition(ViewConfiguration.getLongPressTimeout());
            }
        }
        if (me.getAction() == MotionEvent.ACTION_UP) {
            // Release puts the background back to its starting state.
            if (ll.getBackground().getCurrent() instanceof TransitionDrawable) {
                TransitionDrawable transition = (TransitionDrawable) ll.getBackground().getCurrent();
                transition.resetTransition();
            }
        }
        return false;
    }
}
