/*
 * Hides the soft keyboard when a touch starts on the view, and returns false so the view still
 * handles the touch as usual.
 */
package app.search;

import android.view.MotionEvent;
import android.view.View;

// hide keyboard
final class SearchTouchListener implements View.OnTouchListener
{
	final SearchFragment fragment;
	
	SearchTouchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.hideKeyboard();
		}
		return false;
	}
}
