/*
 * Runs one query for a section that showDictResult has already placed, then fills that section or
 * hides it. It also lowers the fragment's pendingCount and posts the no-result view when it is the
 * last query to finish with nothing found.
 */
package app.search;

import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.SearchEntry;

final class DictQueryTask implements Runnable {
	final LinearLayout layout;
	final SearchResultView builder;
	final DictInfo entry;
	final String word;
	final ResultFragment fragment;

	DictQueryTask(ResultFragment fragment, DictInfo entry, String word,
			LinearLayout layout, SearchResultView builder) {
		this.fragment = fragment;
		this.entry = entry;
		this.word = word;
		this.layout = layout;
		this.builder = builder;
	}

	@Override
	public final void run() {
		SearchEntry[] result = null;

		if (entry.type == 5) {
			result = fragment.app.getDictionarySearcher().search(entry, word);
		} else {
			result = fragment.app.getAddOnManager().searchMeanings(entry, word);
		}
		// A new search replaces fragment.word and resets pendingCount, so results for an older
		// word are dropped without touching the count.
		if (!fragment.word.equals(word)) {
			return;
		}
		fragment.pendingCount--;
		if (result != null && result.length > 0) {
			ResultFragment.recordSearch(fragment);
		}
		// Example: the last outstanding query returns nothing while the state is still STATE_INIT.
		// The count reaches 0, the no-result view is posted, and this empty section is then
		// hidden. A hit would already have moved the state to STATE_SAVED.
		if (fragment.pendingCount == 0
				&& fragment.state == ResultFragment.STATE_INIT) {
			fragment.state = ResultFragment.STATE_NORMAL;
			fragment.mainActivity.getMainHandler().post(new ShowNoResultTask(fragment, layout));
		}
		if (result == null || result.length == 0) {
			fragment.mainActivity.getMainHandler().post(new HideSectionTask(this));
			return;
		}
		builder.showResults(entry, result);
	}
}
