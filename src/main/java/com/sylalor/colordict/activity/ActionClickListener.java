/*
 * Handles two kinds of click, chosen by kind: 0 opens the Wikipedia settings screen from the
 * dictionary list, and any other value treats the clicked view as a MeaningTextView and searches
 * for its word.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.view.MeaningTextView;

final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    final Object target;

    public ActionClickListener(int kind, Object target) {
    	this.kind = kind;
    	this.target = target;
    }

    public final void onClick(View view) {
    	switch (kind) {
    	case 0:
			DictListAdapter adapter = (DictListAdapter)target;
			
	        Intent intent = new Intent(adapter.dicts, com.sylalor.colordict.activity.WikipediaSettings.class);
	        adapter.dicts.startActivity(intent);
    		break;
    	case 1:
    	default:
    		MeaningTextView mtext = (MeaningTextView)view;
    		SearchResultView resultView = (SearchResultView)target;
    		// Clearing every meaning highlight first means only the tapped word stays highlighted.
    		resultView.activity.clearMeaningHighlights();
    		mtext.highlightWord();
    		String word = mtext.getWord();
    		// A null or empty word still changes the highlight but starts no search.
    		if (word != null && word.length() > 0) {
    			resultView.activity.selectHomeTab();
    			if (!resultView.activity.isWideLayout) {
    				resultView.activity.runSearch(word, false);
    			} else {
    				resultView.activity.runSearch(word, true);
    			}
    		}
    		break;
    	}
    }
}
