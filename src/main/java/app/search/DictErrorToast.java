/*
 * Shows a long toast naming a dictionary whose lookup failed, using the error_dict format string;
 * DictLookupTask posts it to the main handler when a StarDict lookup returns null.
 */
package app.search;

import android.app.Activity;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictInfo;

final class DictErrorToast implements Runnable {
	final DictLookupTask lookupTask;
	final DictInfo dictEntry;

	DictErrorToast(DictLookupTask lookupTask, DictInfo dictEntry) {
		this.lookupTask = lookupTask;
		this.dictEntry = dictEntry;
	}

	@Override
	public final void run() {
		Activity activity = lookupTask.fragment.getActivity();
		// The toast is skipped when the fragment is no longer attached, because it needs the
		// activity as its context.
		if (activity != null)
			Toast.makeText(
					activity,
					String.format(lookupTask.fragment.getResources().getString(
							R.string.error_dict), dictEntry.name),
					Toast.LENGTH_LONG).show();

	}
}
