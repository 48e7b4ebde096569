/*
 * Runnable that collapses a dictionary query's result section. GONE also gives up the space the
 * section took in the layout.
 */
package app.search;

import android.view.View;

/**
 * Hides the whole section of a dictionary that found nothing.
 */
final class HideSectionTask implements Runnable {
	final DictQueryTask queryTask;

	HideSectionTask(DictQueryTask queryTask) {
		this.queryTask = queryTask;
	}

	@Override
	public final void run() {
		queryTask.builder.getContainer().setVisibility(View.GONE);
	}
}
