/*
 * Submit button handler: trims the search box text, records it as the fragment's current word and
 * shows that word's result.
 */
package app.search;

import android.view.View;

final class SearchSubmitClickListener implements View.OnClickListener {
	
	final SearchFragment fragment;
	
	SearchSubmitClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		String s = fragment.editText.getText().toString().trim();
		fragment.currentWord = s;
		fragment.mainActivity.showResultFor(s);
	}
}
