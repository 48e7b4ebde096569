/*
 * Shows a given message as a long toast in the lookup fragment's activity; DictLookupTask posts it
 * when the WordNet lookup fails.
 */
package app.search;

import android.widget.Toast;

final class MessageToast implements Runnable {
	final DictLookupTask lookupTask;
	final String message;

	MessageToast(DictLookupTask lookupTask, String message) {
		this.lookupTask = lookupTask;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(lookupTask.fragment.getActivity(), message,
				Toast.LENGTH_LONG).show();
	}
}
