/*
 * Starts the fragment's first search when a start word exists. It clears old sections, shows the
 * scroll view, resets pendingCount and word, then hands a DictLookupTask to DictManager.
 */
package app.search;

import android.view.View;

import dict.index.DictManager;

final class ResultStarter implements Runnable {
	final ResultFragment resultFragment;

	ResultStarter(ResultFragment fragment) {
		this.resultFragment = fragment;
	}

	@Override
	public final void run() {
		String word = resultFragment.startWord;
		if (word != null) {
			resultFragment.meaningLayout.removeAllViews();
			resultFragment.scrollView.setVisibility(View.VISIBLE);
			resultFragment.progressView.setVisibility(View.INVISIBLE);
			// Setting the count and word before the lookup starts makes results from any older
			// query count as stale in DictQueryTask.
			resultFragment.pendingCount = 0;
			resultFragment.word = word;
			DictManager.execute(new DictLookupTask(resultFragment, word));
		}
	}
}
