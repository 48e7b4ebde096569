/*
 * Attaches a result section's container to a parent layout, then shows that section's progress
 * indicator; it is posted to the main handler before a remote dictionary query starts.
 */
package app.search;

import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;

final class AddLayoutTask implements Runnable {
	final SearchResultView builder;
	final LinearLayout container;

	AddLayoutTask(SearchResultView builder, LinearLayout container) {
		this.builder = builder;
		this.container = container;
	}

	@Override
	public final void run() {
		container.addView(builder.getContainer());
		builder.showProgress();
	}
}
