/*
 * Runnable that refreshes Main in a fixed order when run: index state, then the dictionary list,
 * then the Wikipedia dialog, then the home tab.
 */
package com.sylalor.colordict.activity;

final class MainRefreshTask implements Runnable {
	final Main activity;

	MainRefreshTask(Main activity) {
		this.activity = activity;
	}

	public final void run() {
		Main activity = this.activity;
        activity.refreshIndexState();
        activity.dataManager.loadDictList();
        activity.showWikipediaDialog();
        activity.selectHomeTab();
	}
}
