/*
 * Adds a batch of search entries from one dictionary to the result view in array order, passing
 * true as the first-entry flag only for index 0; an empty array adds nothing.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.SearchEntry;

final class ListAddRunnable implements Runnable {
    final SearchResultView searchView;
    final SearchEntry[] entries;
    final DictInfo dict;

    ListAddRunnable(SearchResultView searchView, SearchEntry[] entries, DictInfo dict) {
        this.searchView = searchView;
        this.entries = entries;
        this.dict = dict;
    }

    @Override
    public final void run() {
        int i = 0;
        while (i < entries.length) {
            SearchEntry result = entries[i];
            boolean isFirstEntry = (i == 0);
            SearchResultView.addMeaning(searchView, dict, result, isFirstEntry);
            i++;
        }
    }
}
