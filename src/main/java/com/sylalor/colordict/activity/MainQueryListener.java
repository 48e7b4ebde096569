/*
 * Word-change callback that turns a selected word into a search: the word is stemmed, the search
 * is run, and that word's result is shown.
 */
package com.sylalor.colordict.activity;

import widget.WordChangeListener;

/**
 * Looks up the word selected in the select editor, stemmed as a shared word is, and shows its
 * result.
 */
final class MainQueryListener implements WordChangeListener {
    final Main activity;

    MainQueryListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public final void onWordChanged(String word) {
        // An empty selection starts no search.
        if (word != null && word.length() > 0) {
            // The stemmed form is passed to both calls below, so the search and the shown result
            // use the same word.
            word = activity.stemWord(word);
            activity.runSearch(word, true);
            activity.showResultFor(word);
        }
    }
}
