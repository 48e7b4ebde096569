/*
 * Key handler that turns a Back press on the result screen into a return to the search list, but
 * only while that list has rows; Back on other screens and every other key are left unhandled.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;

final class KeyBackListener implements View.OnKeyListener {
	final SearchFragment fragment;

	KeyBackListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is acted on, so the matching key-up cannot trigger a second switch.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (fragment.screen == SearchFragment.RESULT
					&& fragment.resultList.getAdapter().getCount() > 0) {
				fragment.setScreen(SearchFragment.SEARCH);
				return true;
			}
		default:
		}
		return false;
	}
}
