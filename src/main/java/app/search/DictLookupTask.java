/*
 * Looks up one word in every enabled dictionary for a ResultFragment and posts the resulting views
 * to the main handler. Types 1 and 4 are searched in place, while types 3 and 5 get a section now
 * and a DictQueryTask for their query. The fragment's pendingCount and state are shared with
 * DictQueryTask and recordSearch. Each dictionary raises the count and lowers it when its lookup
 * finishes. Whichever side sees zero while the state is still STATE_INIT posts the no-result view.
 */
package app.search;

import android.app.Activity;
import android.widget.LinearLayout;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.SearchEntry;

import java.util.ArrayList;

final class DictLookupTask implements Runnable {
	final ResultFragment fragment;
	final String word;

	DictLookupTask(ResultFragment fragment, String word) {
		this.fragment = fragment;
		this.word = word;
	}

	@Override
	public final void run() {
		// A fragment that was removed before this task ran has no views to fill, so nothing is
		// looked up.
		if (!fragment.isAdded()) {
			return;
		}

		// STATE_INIT means no dictionary has matched yet; recordSearch moves the state to
		// STATE_SAVED on the first hit.
		fragment.state = ResultFragment.STATE_INIT;
		ArrayList<DictInfo> list = fragment.app.getDictList();

		for (DictInfo dict: list) {
			// Only entries with status 1 are looked up.
			if (dict.status != 1) {
				continue;
			}
			fragment.pendingCount++;
			if (dict.type == 1) {
				SearchEntry[] result = fragment.app.getStarDict().lookupWord(dict.file,
						word);
				// A null result means the lookup failed and produces an error toast, while an
				// empty array means no match and adds no section.
				if (result == null) {
					fragment.mainActivity.getMainHandler().post(new DictErrorToast(this, dict));
				} else if (result.length > 0) {
					ResultFragment.recordSearch(fragment);
					LinearLayout layout = fragment.meaningLayout;
					
					SearchResultView builder = new SearchResultView(fragment.mainActivity, fragment);
					LinearLayout child = builder.getContainer();

					builder.showResults(dict, result);
					fragment.mainActivity.getMainHandler().post(new AddViewTask(layout, child));					
				}
				// A local lookup is finished at this point, so the count it raised drops straight
				// back.
				fragment.pendingCount--;
				continue;
			}
			if (dict.type == 4) {
				SearchEntry[] result = fragment.app.getWordnet().lookupMeanings(word);
				if (result == null) {
					Activity activity = fragment.getActivity();
					if (activity != null) {
						fragment.mainActivity.getMainHandler().post(new MessageToast(this,
								String.format(fragment.getResources().getString(
										R.string.error_dict),
										"English Wordnet")));
					}
				} else if (result.length > 0) {
					ResultFragment.recordSearch(fragment);
					LinearLayout layout = fragment.meaningLayout;
					
					SearchResultView builder = new SearchResultView(fragment.mainActivity, fragment);
					LinearLayout child = builder.getContainer();

					builder.showResults(dict, result);
					fragment.mainActivity.getMainHandler().post(new AddViewTask(layout, child));
					
				}
				fragment.pendingCount--;
				continue;
			}
			// Types 3 and 5 leave their count raised; the DictQueryTask queued by showDictResult
			// lowers it when it finishes.
			if (dict.type == 3) {
				ResultFragment.showDictResult(fragment, fragment.meaningLayout, dict, word);
				continue;
			}
			if (dict.type == 5) {
				ResultFragment.showDictResult(fragment, fragment.meaningLayout, dict, word);
			}
		}
		// Example: two StarDict dictionaries with no match take the count 1, 0, 1, 0, ending at 0
		// with STATE_INIT, so the no-result view is posted. With one remote query outstanding the
		// count is 1, and the decision falls to DictQueryTask.
		if (fragment.pendingCount == 0 && fragment.state == ResultFragment.STATE_INIT) {
			fragment.state = ResultFragment.STATE_NORMAL;
			LinearLayout layout = fragment.meaningLayout;
			fragment.mainActivity.getMainHandler().post(new ShowNoResultTask(fragment, layout));
		}
	}
}
