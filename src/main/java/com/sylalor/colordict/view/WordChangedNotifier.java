package com.sylalor.colordict.view;

/**
 * Runs after the delay and passes the current selected word to the listener, so the word chosen
 * last is the one reported.
 */
final class WordChangedNotifier implements Runnable {
    final SelectEditText editText;

    WordChangedNotifier(SelectEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        SelectEditText editText = this.editText;
        if (editText.wordListener != null) {
            editText.wordListener.onWordChanged(editText.selectedWord);
        }
    }
}
