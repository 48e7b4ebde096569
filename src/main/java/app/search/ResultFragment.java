/*
 * Fragment that shows one word's meanings from every enabled dictionary. After the activity is
 * created it schedules ResultStarter, which clears the view and starts DictLookupTask. Lookups and
 * remote DictQueryTasks then add sections to meaningLayout through the main handler, sharing this
 * fragment's word, pendingCount and state. Long-pressing a meaning opens a context menu to share,
 * copy or select its text, or to search a word picked from it.
 */
package app.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.data.SearchEntry;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.MyScrollView;
import dict.index.DictManager;
import scroll.OnScrollViewListener;

public class ResultFragment extends Fragment {

	public static final int NO_FLAGS = 0;

	String startWord;

	DictionaryStore database;

	/**
	 * Number of enabled dictionaries whose lookup has not finished; zero together with STATE_INIT
	 * means nothing was found.
	 */
	int pendingCount;

	LinearLayout meaningLayout;

	Main mainActivity;

	static final int STATE_INIT = 3;

	static final int STATE_SAVED = 1;
	static final int STATE_NORMAL = 2;

	/**
	 * Holds one of the STATE_ constants: STATE_INIT while a search has no hit, STATE_SAVED once
	 * the word is recorded, and STATE_NORMAL after the no-result view is posted.
	 */
	int state;

	/**
	 * Meaning whose view was long-pressed; the context menu actions act on it.
	 */
	SearchEntry selectedMeaning;

	/**
	 * Word picked from the long-pressed meaning text, or empty when none was picked.
	 */
	String selectedText;

	MyScrollView scrollView;

	/**
	 * Word of the running search; queries for any other word discard their results.
	 */
	String word;

	DictManager app;

	OnScrollViewListener scrollListener = new ScrollListener();

	FrameLayout adFrame;

	View progressView;

	/**
	 * Records the word in the lookup history at most once per search, because only the first hit
	 * moves the state from STATE_INIT to STATE_SAVED.
	 */
	static void recordSearch(ResultFragment fragment) {
		if (fragment.state == STATE_INIT) {
			fragment.state = STATE_SAVED;
			fragment.database.recordLookup(fragment.word);
		}
	}

	/**
	 * Adds an empty section with a progress indicator for a remote dictionary, then queues its
	 * query only when DictManager reports the remote side idle.
	 */
	static void showDictResult(ResultFragment fragment, LinearLayout layout, DictInfo entry,
			String word) {
		SearchResultView builder = new SearchResultView(fragment.mainActivity, fragment);
		fragment.mainActivity.getMainHandler().post(new AddLayoutTask(builder, layout));

		if (DictManager.isRemoteIdle()) {
			DictManager.executeForRemote(new DictQueryTask(fragment, entry, word, layout, builder));
		}
	}

	public final void clearMeanings() {
		if (meaningLayout != null) {
			meaningLayout.removeAllViews();
		}
	}

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = DictManager.getInstance(getActivity());
    	database = new DictionaryStore(getActivity());
        startWord = getArguments().getString("WORD");

    	// The first search uses the WORD argument and waits out the delay that DictManager reports
    	// before it starts.
    	mainActivity.getMainHandler().postDelayed(new ResultStarter(this), app.getRemainingDelay());
    }

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be Main.
		mainActivity = (Main) activity;
	}

    @Override
	public final boolean onContextItemSelected(MenuItem item) {
		String result_text;
		// Items of other groups return false, while an item of the result group with an unknown id
		// falls through to the superclass.
		switch (item.getGroupId()) {
		case R.id.result_context:
			switch (item.getItemId()) {
			case R.id.share:
				SearchEntry entry = selectedMeaning;
				if (entry == null) {
					return true;

				}

				CharSequence content = entry.summary;
				if (content != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, content.toString());
					intent.putExtra(Intent.EXTRA_SUBJECT, entry.keyword);
					try {
						mainActivity.startActivity(Intent.createChooser(intent,
								mainActivity.getString(R.string.send_result_to)));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mainActivity, R.string.no_way_to_send_result,
								Toast.LENGTH_SHORT).show();
					}
				}

				return true;
			case R.id.copy_to_clipboard:
				entry = selectedMeaning;
				if (entry == null) {
					return true;
				}
				// The copied text is the keyword, then a newline, then the summary.
				result_text = entry.keyword + "\n" + entry.summary.toString();

				try {
					ClipboardManager cm = (ClipboardManager) mainActivity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(result_text);
					Toast.makeText(mainActivity,
							R.string.text_copied_to_clipboard,
							Toast.LENGTH_LONG).show();
				} catch (final RuntimeException re) {
					// some device may not support ClipboardManager
				}
				return true;
			case R.id.select_word:
				entry = selectedMeaning;
				if (entry == null) {
					return true;

				}
				mainActivity.showSelectEditor(entry.summary);
				return true;
			case R.id.search_word:
				mainActivity.selectHomeTab();
				// Switches to the home tab, runs the picked word as a submitted search and opens
				// its results.
				mainActivity.runSearch(selectedText, true);
				mainActivity.showResultFor(selectedText);
				return true;
			}
			break;
		default:
			return false;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The long-pressed view is a group whose first child may be the meaning text holding a
		// picked word; highlights on other meanings are cleared before this one is marked.
		View child = ((ViewGroup) v).getChildAt(0);
		if (child instanceof MeaningTextView) {
			MeaningTextView meaning = (MeaningTextView) child;
			selectedText = meaning.getWord();

			mainActivity.clearMeaningHighlights();
			meaning.highlightWord();

			String word = selectedText;
			if (word != null && word.length() > 0) {
				// A non-empty picked word is passed to runSearch as not submitted.
				mainActivity.runSearch(word, false);
			}
		} else {
			selectedText = "";
		}

		// The tag holds the meaning entry; without one, no header or items are added to the menu.
		SearchEntry entry = (SearchEntry) v.getTag();
		selectedMeaning = entry;

		if (selectedMeaning == null) {
			return;
		}
		menu.setHeaderTitle(entry.keyword);
		mainActivity.getMenuInflater().inflate(R.menu.context_result, menu);

		MenuItem searchItem = menu.findItem(R.id.search_word);
		// The search item is shown only when a word was picked, and its title includes that word.
		if (selectedText == null || "".equals(selectedText)) {
			searchItem.setVisible(false);
		} else {
			searchItem.setTitle(getString(R.string.search_word, selectedText));
			searchItem.setVisible(true);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_result, container, false);
		meaningLayout = (LinearLayout) v.findViewById(R.id.meaningLayout);
		adFrame = (FrameLayout) v.findViewById(R.id.adframe);
		scrollView = (MyScrollView) v.findViewById(R.id.resultView);
		progressView = v.findViewById(R.id.progress);
		scrollView.setOnScrollViewListener(scrollListener);

		return v;
	}

}
