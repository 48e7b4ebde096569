/*
 * Tapping the search field while results are shown switches back to the search list; on any other
 * screen the tap does nothing here.
 */
package app.search;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	ResetClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.screen == SearchFragment.RESULT) {
			fragment.setScreen(SearchFragment.SEARCH);
		}
	}
}
