/*
 * Runnable that builds a fresh result section, fills it with the no-result text, and appends it to
 * the given container.
 */
package app.search;

import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;

/**
 * Appends the "no result" section. It is posted only when state is still STATE_INIT after every
 * lookup has finished.
 */
final class ShowNoResultTask implements Runnable {
	final ResultFragment fragment;
	final LinearLayout container;

	ShowNoResultTask(ResultFragment fragment, LinearLayout container) {
		this.fragment = fragment;
		this.container = container;
	}

	@Override
	public final void run() {
		// A new section is created here on the main thread, because showNoResult adds views and
		// must run there.
		SearchResultView builder = new SearchResultView(fragment.mainActivity, fragment);
		LinearLayout layout = builder.getContainer();

		builder.showNoResult();
		container.addView(layout);
	}
}
