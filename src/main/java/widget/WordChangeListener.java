/*
 * Callback interface; the selected word arrives as a plain string.
 */
package widget;

/**
 * Told the word selected in a SelectEditText, shortly after a tap.
 */
public interface WordChangeListener {
    void onWordChanged(String word);
}
