/*
 * A TextView that finds the word around a character offset and can highlight it. selectWordAt
 * stores the word and its range, highlightWord then paints a background span over that range, and
 * getWord returns the stored word. Measuring, gravity changes and setText catch
 * IndexOutOfBoundsException and retry with rebuilt or plain text, so a text whose spans break
 * layout is still shown.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeaningTextView extends TextView {
    /**
     * The word and its half-open range come from the last selectWordAt call; with no call yet the
     * range is 0 to 0.
     */
    private String word = "";
    private int selectionStart = 0;
    private int selectionEnd = 0;

    public MeaningTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public final String getWord() {
        return this.word;
    }

    /**
     * An existing SpannableString is changed in place and spans added by earlier calls are not
     * removed; setTextKeepState keeps the cursor and scroll state.
     */
    public final void highlightWord() {
        CharSequence text = getText();
        SpannableString spannable;
        if (text instanceof SpannableString) {
            spannable = (SpannableString) text;
        } else {
            spannable = new SpannableString(text);
        }
        spannable.setSpan(new BackgroundColorSpan(-476146), this.selectionStart, this.selectionEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTextKeepState(spannable, BufferType.SPANNABLE);
    }

    /**
     * Letters and digits form a word: from pos the scan goes back to the first other character and
     * forward to the next. For "a big cat" and pos 4 it stops at 2 and 6, so the word is "big"
     * over 3 to 6. When pos is past the end, the text is empty or pos is on another character, the
     * word is "" with an empty range at pos.
     */
    public final void selectWordAt(int pos) {
        CharSequence content = getText();
        int totalLen = content.length();
        int newEnd = pos;
        int newStart = pos;
        int wordBegin = 0;
        int wordEnd = 0;
        String candidate = "";
        boolean matched = false;

        if (totalLen != 0) {
            if (totalLen > pos) {
                if (Character.isLetterOrDigit(content.charAt(pos))) {
                    int backCursor = pos;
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
                    int forwardCursor = pos;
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
        // Fields change only when the word or its start differs, so tapping another spot of the
        // same word leaves them as they are.
        if (!this.word.equals(candidate) || this.selectionStart != newStart) {
            this.word = candidate;
            this.selectionStart = newStart;
            this.selectionEnd = newEnd;
        }
    }

    /**
     * On failure, spanned text is turned into HTML with spaces before every "<" and ">" and parsed
     * again, then measuring is retried once; if that also fails the text drops to a plain string.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            CharSequence text = getText();
            if (text instanceof Spanned) {
                String html = Html.toHtml((Spanned) text).replaceAll("<", " <");
                setText(Html.fromHtml(html.replaceAll(">", " >")));
            } else {
                setText(getText().toString());
            }
            try {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e2) {
                setText(getText().toString());
            }
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            CharSequence text = getText();
            if (text instanceof Spanned) {
                String html = Html.toHtml((Spanned) text).replaceAll("<", " <");
                setText(Html.fromHtml(html.replaceAll(">", " >")));
            } else {
                setText(getText().toString());
            }
            try {
                super.setGravity(gravity);
            } catch (IndexOutOfBoundsException e2) {
                setText(getText().toString());
            }
        }
    }

    /**
     * When the platform throws, the text is set again as a plain string with its spans removed.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            setText(text.toString());
        }
    }

}
