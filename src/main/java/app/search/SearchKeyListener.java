/*
 * Submits the search box on an Enter key-down: the trimmed text becomes the fragment's current
 * word, and its result is shown.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
	
	final SearchFragment fragment;
	
	SearchKeyListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down is consumed; the key-up and all other keys return false and reach the
        // view.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
        	String s = fragment.editText.getText().toString().trim();
        	fragment.currentWord = s;
        	fragment.mainActivity.showResultFor(s);
            return true;
        }
        return false;
    }
}
