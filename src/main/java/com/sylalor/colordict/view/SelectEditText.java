/*
 * An editable field where a single tap selects the word under it, highlights it and, after a short
 * delay, reports it. Touches go to a GestureDetector whose TapListener turns a confirmed tap into
 * a character offset and calls updateSelection. That method finds the word, stores it, replaces
 * the highlight and schedules WordChangedNotifier on the view's handler. With no listener set,
 * taps change nothing.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

import app.archive.ArchiveUtils;

import drawables.BorderDrawable;
import widget.WordChangeListener;

public class SelectEditText extends EditText {

    Runnable wordChangedNotifier;
    WordChangeListener wordListener;
    String selectedWord;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private GestureDetector gestureDetector;

    /**
     * Uses FocuslessMovementMethod so gaining focus does not move the selection; the border's last
     * argument is 2 dp scaled by the screen density.
     */
    public SelectEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedWord = "";
        wordChangedNotifier = new WordChangedNotifier(this);
        setMovementMethod(new FocuslessMovementMethod());
        BorderDrawable bgDrawable = new BorderDrawable(-5592406, Color.GRAY,
                (int) (getContext().getResources().getDisplayMetrics().density * 2.0F));
        setBackgroundDrawable(bgDrawable);
        setTextColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new TapListener(this));
        setPadding(ArchiveUtils.dpToPx(context, 5), 0, ArchiveUtils.dpToPx(context, 5), 0);
    }

    /**
     * Finds word bounds the same way as MeaningTextView.selectWordAt: "big" in "a big cat" tapped
     * at 4 gives 3 to 6, and a tap off any word gives "" with an empty range.
     */
    static void updateSelection(SelectEditText view, Editable sourceText, int tapIndex) {
        if (view.wordListener == null)
            return;
        CharSequence content = sourceText;
        int totalLen = content.length();
        int newEnd = tapIndex;
        int newStart = tapIndex;
        int wordBegin = 0;
        int wordEnd = 0;
        String candidate = "";
        boolean matched = false;

        if (totalLen != 0) {
            if (totalLen > tapIndex) {
                if (Character.isLetterOrDigit(content.charAt(tapIndex))) {
                    int backCursor = tapIndex;
                    while (true) {
                        if (backCursor < 0) {
                            matched = false;
                            break;
                        }
                        if (!Character.isLetterOrDigit(content.charAt(backCursor))) {
                            matched = true;
                            break;
                        }
                        backCursor--;
                    }
                    if (!matched) {
                        wordBegin = 0;
                    } else {
                        wordBegin = backCursor + 1;
                    }
                    int forwardCursor = tapIndex;
                    while (true) {
                        if (forwardCursor >= totalLen) {
                            forwardCursor = totalLen;
                            break;
                        }
                        if (!Character.isLetterOrDigit(content.charAt(forwardCursor))) {
                            break;
                        }
                        forwardCursor++;
                    }
                    wordEnd = forwardCursor;
                    candidate = content.subSequence(wordBegin, wordEnd).toString();
                    if (candidate == null)
                        candidate = "";
                    newEnd = wordEnd;
                    newStart = wordBegin;
                }
            }
        }
        // Nothing is rescheduled or repainted when the same word is tapped again at the same
        // start.
        if (!view.selectedWord.equals(candidate) || view.selectionStart != newStart) {
            view.selectedWord = candidate;
            view.selectionStart = newStart;
            view.selectionEnd = newEnd;
            // Removing the pending callback before posting again means that several changes within
            // 100 ms notify only once, with the last word; getHandler is null while the view is
            // detached, and then no notice is sent.
            if (view.getHandler() != null) {
                view.getHandler().removeCallbacks(view.wordChangedNotifier);
                view.getHandler().postDelayed(view.wordChangedNotifier, 100L);
            }
            // When the text is not a SpannableString, a copy that carries its spans is edited
            // instead and then set back.
            sourceText = view.getText();
            SpannableString spannable;
            if (sourceText instanceof SpannableString) {
                spannable = (SpannableString) sourceText;
            } else {
                spannable = new SpannableString(sourceText);
            }
            BackgroundColorSpan[] spans = spannable.getSpans(0, spannable.length(),
                    BackgroundColorSpan.class);
            // Every background span in the text is cleared first, so only the newest word stays
            // highlighted.
            for (int index = 0; index < spans.length; index++) {
                spannable.removeSpan(spans[index]);
            }
            spannable.setSpan(new BackgroundColorSpan(-476146), view.selectionStart,
                    view.selectionEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setTextKeepState(spannable);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event still goes to EditText, so the cursor and
        // keyboard work as usual.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnWordChangedListener(WordChangeListener listener) {
        this.wordListener = listener;
    }

}
