/*
 * Reacts to each edit of the search box. It mirrors the text to the main activity and swaps the
 * clear, speak and search buttons. Unless the change is suppressed or the fragment is not resumed,
 * it also switches to the search screen and refilters the suggestions.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CursorAdapter;

final class SearchTextWatcher implements TextWatcher {
	
	final SearchFragment fragment;
	
	SearchTextWatcher(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.mainActivity.setSelectedText(s);
		// Non-empty text shows the clear button, and with speech available the search button
		// replaces the speak button; empty text does the reverse.
		if (s.length() > 0) {
			fragment.deleteButton.setVisibility(View.VISIBLE);
			if (fragment.speechAvailable) {
				fragment.speakButton.setVisibility(View.INVISIBLE);
				fragment.searchButton.setVisibility(View.VISIBLE);
			}
		} else {
			fragment.deleteButton.setVisibility(View.INVISIBLE);
			if (fragment.speechAvailable) {
				fragment.speakButton.setVisibility(View.VISIBLE);
				fragment.searchButton.setVisibility(View.INVISIBLE);
			}
		}
		
		// On a suppressed change the buttons and selected text are still updated; only the
		// filtering below is skipped.
		if (fragment.suppressTextWatch) {
			// skip this change once and reset the flag
			fragment.suppressTextWatch = false;
			return;
		}
		
		if (!fragment.resumed) {
			return;
		}

		CursorAdapter adapter = (CursorAdapter)fragment.resultList.getAdapter();
		fragment.setScreen(SearchFragment.SEARCH);
		fragment.resultList.setSelection(0);

		adapter.getFilter().filter(s,  new EmptyFilterListener());
	}
}
