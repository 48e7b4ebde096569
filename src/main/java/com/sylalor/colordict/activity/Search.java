/*
 * Drives the dictionary lookup screen, either as a full activity or as a sized dialog when
 * launched by the colordict SEARCH or PICK_RESULT intent actions. onCreate wires views and
 * listener objects that call back into the static helpers here; onResume picks the query to run,
 * and setState switches between the start screen, result list, meaning view and progress bar. A
 * search runs scheduleSearch, then a delayed runnable, then loadMeaning, which hands work to
 * DictApp task runners; rendering and view insertion come back through the shared handler.
 * currentWord, lastWord and pendingState carry the lookup across these steps and across
 * instance-state saves.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sylalor.colordict.DictApp;
import com.sylalor.colordict.R;
import com.sylalor.colordict.Utils;
import com.sylalor.colordict.data.WordInfo;
import com.sylalor.colordict.data.WordMeaning;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.SelectEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Search extends Activity {
	
	/**
	 * Holds the word list used for suffix stripping and the first-run check in onResume, and
	 * history entries written by saveLastWord.
	 */
	com.sylalor.colordict.data.HistoryDatabase wordDatabase;
	Main mainTab;
	EditText searchEdit;
	ImageButton deleteButton;
	/**
	 * Tried in this order against a query missing from the database; the first stripped form found
	 * wins, so "d" is tested before "ed".
	 */
	static final String[] SUFFIXES = new String[] { "s", "es", "d", "ed",
			"ing", ",", "." };
	ImageButton speakButton;
	ImageButton searchButton;
	ScrollView scrollView;
	/**
	 * Created while the activity is built, so posted runnables run on the thread that builds
	 * activities, where views may be touched.
	 */
	Handler handler = new Handler();
	DictApp dictApp;
	String savedWord;
	boolean loaded;
	LinearLayout firstScreen;
	Button marketButton;
	Button relatedAppsButton;
	Button newVersionButton;
	ViewGroup adFrame;
	ImageButton launchButton;
	/**
	 * Query passed in EXTRA_QUERY; onResume consumes it once and sets it back to null.
	 */
	String extraQuery;
	boolean fromExternalIntent = false;
	ProgressBar progressBar;
	String lastWord;
	boolean fromQuery;
	ListView resultList;
	
	/**
	 * Starts at -1; set by the listener objects and read through getSelectedIndex.
	 */
	int selectedIndex = -1;
	/**
	 * Set from speech results and consumed by the next onResume, where it overrides every other
	 * query source.
	 */
	String pendingWord;

	TextToSpeech tts;

	boolean resumed = false;

	String currentWord;

	String selectedText;
	WordMeaning selectedMeaning;
	int resultIndex;
	boolean hasSpeechRecognizer;

	/**
	 * One of the STATE_ constants and changed only by setState; onSaveInstanceState and the back
	 * key read it.
	 */
	int state;

	/**
	 * saveLastWord writes history only when this equals 3 and then sets it to 1.
	 */
	int pendingState;

	/**
	 * True only for the PICK_RESULT action; passed to each MeaningRenderer.
	 */
	boolean pickResult = false;

	
	/**
	 * Built during field setup so it exists before onCreate hands it to the TextToSpeech
	 * constructor.
	 */
	TextToSpeech.OnInitListener ttsInitListener  = new TtsInitListener(this);
	
	

	WebView noticeWebView;


	static final int STATE_RESULT = 1;
	static final int STATE_MEANING = 2;
	static final int STATE_MAIN = 3;
	static final int STATE_PROGRESS = 4;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DictApp.init();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		resumed = false;
		
		tts = new TextToSpeech(getApplicationContext(), ttsInitListener);



		Activity parent = getParent();
		if (parent != null && parent instanceof Main) {
			mainTab = (Main) parent;
		}

		Intent intent = getIntent();

		// Either colordict action makes the screen use the dialog layout and show the launch
		// button.
		if ("colordict.intent.action.SEARCH".equals(intent.getAction())) {
			fromExternalIntent = true;
		}

		if ("colordict.intent.action.PICK_RESULT".equals(intent.getAction())) {
			fromExternalIntent = true;
			pickResult = true;
		}

		if (fromExternalIntent) {
			// applyDialogIntent sets the dialog layout, so every findViewById below resolves
			// against it rather than activity_search.
			applyDialogIntent(intent);
		} else {
			setContentView(R.layout.activity_search);
		}
		this.dictApp = DictApp.getInstance(this);
		searchEdit = (EditText) findViewById(R.id.edit);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		resultList = (ListView) findViewById(R.id.list);
		wordDatabase = new com.sylalor.colordict.data.HistoryDatabase(this);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete);
		speakButton = (ImageButton) findViewById(R.id.btn_speak);
		firstScreen = (LinearLayout) findViewById(R.id.firstscreen);
		marketButton = (Button) findViewById(R.id.btn_market);
		noticeWebView = (WebView) findViewById(R.id.web_notice);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		newVersionButton = (Button) findViewById(R.id.btn_new_version);
		relatedAppsButton = (Button) findViewById(R.id.btn_relatedapps);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		adFrame = (ViewGroup) findViewById(R.id.adframe);
	    launchButton = (ImageButton) findViewById(R.id.btn_launch);
	    
		
		PackageManager pm = getPackageManager();
		// The speak button replaces the search button only when at least one activity handles the
		// speech-recognition intent.
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
		if (activities.size() != 0) {
			hasSpeechRecognizer = true;
			speakButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.INVISIBLE);
		} else {
			hasSpeechRecognizer = false;
			speakButton.setVisibility(View.INVISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
		
		
		if (fromExternalIntent) {
			launchButton.setVisibility(View.VISIBLE);
		}

		// Every instance begins on the start screen; onResume may switch to progress or meaning
		// right after.
		setState(STATE_MAIN);

		noticeWebView.setBackgroundColor(0);
		noticeWebView.getSettings().setJavaScriptEnabled(true);

		dictApp.hasDictionaries();
		
		// Layout the list
		CursorAdapter adapter = new WordAdapter(this, this,
				new String[] { "word" },
				new int[] { android.R.id.text1 });

		// Typing filters the list through WordFilterProvider, which supplies the cursor the
		// WordAdapter shows.
		adapter.setFilterQueryProvider(new WordFilterProvider(this));
		resultList.setAdapter(adapter);
		resultList.setOnTouchListener(new ListTouchListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		searchEdit.setOnKeyListener(new SearchKeyListener(this));

		resultList.setOnItemClickListener(new ResultItemClickListener(this));

		deleteButton.setOnClickListener(new DeleteClickListener(this));

		searchButton.setOnClickListener(new SearchClickListener(this));
		
		speakButton.setOnClickListener(new SpeakClickListener(this));

		if (launchButton != null) {
			launchButton.setOnClickListener(new LaunchClickListener(this));
		}

		searchEdit.setOnClickListener(new EditClickListener(this));

		// Without dictionaries the market button uses the open-market listener and the
		// related-apps button is removed from the layout.
		if (!dictApp.hasDictionaries()) {
			marketButton.setOnClickListener(new OpenMarketListener(this));
			relatedAppsButton.setVisibility(View.GONE);
		} else {
			marketButton.setOnClickListener(new MarketClickListener(this));
			relatedAppsButton.setOnClickListener(new RelatedAppsClickListener(
					this));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls see it; its extras resize the dialog
		// and set extraQuery for the next onResume.
		setIntent(intent);
		applyDialogIntent(intent);

	}


	private void applyDialogIntent(Intent intent) {
		float density = getResources().getDisplayMetrics().density;
		// Margins default to 4 dp in pixels, so a density of 2.0 gives 8 px on each side.
		int defaultMargin = (int) (density * 4.0f);
		// The dialog layout must be set before any findViewById, here and in onCreate, or the
		// lookups return views from no layout. A new intent keeps the views onCreate wired.
		if (findViewById(R.id.container) == null)
			setContentView(R.layout.activity_search_dialog);
		if (intent.getBooleanExtra("EXTRA_FULLSCREEN", false)) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		// EXTRA_HEIGHT feeds params.height and EXTRA_WIDTH feeds params.width; both default to
		// MATCH_PARENT.
		int w = intent.getIntExtra("EXTRA_HEIGHT", FrameLayout.LayoutParams.MATCH_PARENT);
		int h = intent.getIntExtra("EXTRA_WIDTH", FrameLayout.LayoutParams.MATCH_PARENT);
		int gravity = intent.getIntExtra("EXTRA_GRAVITY", Gravity.TOP);
		extraQuery = intent.getStringExtra("EXTRA_QUERY");
		params.height = w;
		params.width = h;
		params.gravity = gravity;
		params.leftMargin = intent.getIntExtra("EXTRA_MARGIN_LEFT",
				defaultMargin);
		params.rightMargin = intent.getIntExtra("EXTRA_MARGIN_RIGHT",
				defaultMargin);
		params.topMargin = intent.getIntExtra("EXTRA_MARGIN_TOP", defaultMargin);
		params.bottomMargin = intent.getIntExtra("EXTRA_MARGIN_BOTTOM",
				defaultMargin);
		container.setLayoutParams(params);
		// Tapping the area around the dialog is handled only when the layout has a background
		// view.
		if (findViewById(R.id.background) != null) {
			findViewById(R.id.background).setOnClickListener(
					new BackgroundClickListener(this));
		}

	}

	final int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The word survives recreation only if a meaning was on screen; it comes back as savedWord
		// and is looked up again in onResume.
		if (state == STATE_MEANING) {
			outState.putString("KEY_WORD", currentWord);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("KEY_WORD")) {
			String query = savedInstanceState.getString("KEY_WORD");
			savedWord = query;
			// When hosted by a Main parent, the restored word is also handed to it as its query.
			if (mainTab != null) {
				mainTab.setQuery(query);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// clean up the cache directory
		try {
			// Any failure while clearing the cache is ignored so TTS shutdown and DictApp.release
			// still run.
			File cacheDir = getCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				deleteRecursively(cacheDir);
			}
		} catch (Exception e) {
		}
		
		if (this.tts != null) {
			// Speech is stopped before the engine shuts down, and both happen before
			// super.onDestroy.
			this.tts.stop();
			this.tts.shutdown();
		}

		super.onDestroy();

		DictApp.release();
	}

	/**
	 * Deletes depth first and stops at the first child that can't be deleted, returning false
	 * without deleting dir; a plain file skips the loop and is deleted directly. The directory
	 * passed in is removed too.
	 */
	private static boolean deleteRecursively(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	static void showResultList(Search search) {
		search.setState(STATE_RESULT);
	}

	/**
	 * Hides all four panels and the ad frame, then shows only what the given state needs, so
	 * exactly one panel is visible afterwards.
	 */
	private void setState(int state) {
		this.state = state;
		firstScreen.setVisibility(View.INVISIBLE);
		resultList.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		adFrame.setVisibility(View.GONE);

		switch (state) {
		case STATE_RESULT:
			resultList.setVisibility(View.VISIBLE);
			// In the result state the ad frame is shown only while the search box is empty.
			if (searchEdit.getText().toString().length() == 0) {
				adFrame.setVisibility(View.VISIBLE);
			}
			if (mainTab != null) {
				mainTab.showAds(adFrame);
			}
			break;
		case STATE_MEANING:
			scrollView.setVisibility(View.VISIBLE);
			break;
		case STATE_MAIN:
			firstScreen.setVisibility(View.VISIBLE);
			adFrame.setVisibility(View.VISIBLE);
			if (mainTab != null) {
				mainTab.showAds(adFrame);
			}
			break;
		case STATE_PROGRESS:
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns from a meaning to the result list only when the list has items;
			// otherwise the default back handling runs.
			if (state == STATE_MEANING
					&& resultList.getAdapter().getCount() > 0) {
				setState(STATE_RESULT);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			LinearLayout meaningView = (LinearLayout) findViewById(R.id.meaning);
			ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
			// Scans children from the bottom and scrolls to the first one whose top is above the
			// current scroll offset, moving up one meaning block.
			for (int x = meaningView.getChildCount() - 1; x >= 0; x--) {
				View v = meaningView.getChildAt(x);
				if (v.getTop() < scrollView.getScrollY()) {
					scrollView.scrollTo(0, v.getTop());
					break;
				}
			}

			// Volume keys are consumed in every state, so they never change the volume on this
			// screen.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			LinearLayout meaningView = (LinearLayout) findViewById(R.id.meaning);
			ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
			// Scans from the top and scrolls to the first child whose top is below the scroll
			// offset, moving down one block.
			for (int x = 0; x < meaningView.getChildCount(); x++) {
				View v = meaningView.getChildAt(x);
				if (v.getTop() > scrollView.getScrollY()) {
					scrollView.scrollTo(0, v.getTop());
					break;
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adFrame != null && mainTab != null) {
			mainTab.showAds(adFrame);
		}
		Utils.applyTheme(this);
		dictApp.reloadSettings();
		String query = null;
		// Later sources override earlier ones: the parent's query, then extraQuery, then
		// savedWord, then pendingWord. Each one-shot field is cleared once read.
		if (mainTab != null) {
			query = mainTab.getQuery();
		} 
		if (extraQuery != null) {
			query = this.extraQuery.trim();
			this.extraQuery = null;
			}
		if (savedWord != null) {
			query = savedWord.trim();
			this.savedWord = null;
		}
		if (pendingWord != null) {
			query = pendingWord.trim();
			pendingWord = null;
		}
		
		
		if (query != null) {
			// For type 1 an unknown query is reduced to a known base form before searching.
			// Example: "walked" is not found; "walke" from suffix "d" is not found, "walk" from
			// "ed" is, so "walk" is searched.
			if (dictApp.getDictionaryType() == 1) {
				String wword = query;
				if (!wordDatabase.contains(query)) {
					// try the word without a common suffix
					for (String suffix : SUFFIXES) {
						if (query.endsWith(suffix)) {
							String stripped = query.substring(0, query.length()
									- suffix.length());
							if (wordDatabase.contains(stripped)) {
								wword = stripped;
								break;
							}
						}
					}
					// Checked only while no suffix matched. Example: "cities" gives "citie" and
					// "citi", neither found, so "city" is tried.
					if (wword.endsWith("ies")) {
						String singular = wword.substring(0, wword.length() - 3) + "y";
						if (wordDatabase.contains(singular)) {
							wword = singular;
						}
					}
				}
				scheduleSearch(wword);
				// Set before setText so the text watcher can tell this change came from a query,
				// not from typing.
				fromQuery = true;
				searchEdit.setText(wword);
				searchEdit.setSelection(searchEdit.getText().length());
			} else {
				fromQuery = true;
				searchEdit.setText(query);
				LinearLayout meaningView = (LinearLayout) findViewById(R.id.meaning);
				// Other dictionary types skip the delayed search and render the meaning straight
				// into the meaning view.
				setState(STATE_MEANING);
				handler.post(new MeaningRunnable(this, meaningView));
			}
		} else {
			// With no query, clipboard text may prefill the box, fully selected so typing replaces
			// it.
			if (Settings.isPasteClipboard(this)) {
				ClipboardManager viewBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (viewBoard.getText() != null) {
					searchEdit.setText(viewBoard.getText().toString());
					searchEdit.selectAll();
				}
			}
		}

		if (dictApp.getDictionaryType() == 1) {
			Cursor cursor = wordDatabase.getAllWords();
			// A help dialog appears when the database holds exactly one row and that row's
			// dict_file is "DEFAULT/WIKIPEDIA"; the download button is offered only when
			// dictionaries exist.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				if ("DEFAULT/WIKIPEDIA".equals(cursor
						.getString(cursor
								.getColumnIndex("dict_file")))) {
					android.app.AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(this)
							.setTitle(R.string.app_name)
							.setMessage(R.string.help_message);
					if (dictApp.hasDictionaries()) {
						DialogInterface.OnClickListener l;
						l = new DownloadDataListener(this);
						builder.setPositiveButton(R.string.download_data, l);
					}
					builder.setNegativeButton(R.string.visit_homepage,
							new HomepageListener(this));
					builder.create().show();
				}
			}
			// The cursor is closed whether or not the dialog was shown.
			cursor.close();
		}
		resumed = true;
		// The plain-text setting drops the auto-complete flag from the search box.
		if (Settings.isPlainText(this)) {
			searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			searchEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public final void hideKeyboard() {
		// hiding keyboard
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	static void startSearch(Search search, String word) {
		search.scheduleSearch(word);
	}

	/**
	 * Records the word for state saving, resets scrolling and hides the keyboard. The progress
	 * panel shows only for a positive delay; with zero delay the runnable is still posted, so the
	 * search never runs synchronously.
	 */
	private void scheduleSearch(String word) {
		currentWord = word;
		scrollView.scrollTo(0, 0);
		hideKeyboard();
		if (dictApp.getSearchDelay() > 0) {
			setState(STATE_PROGRESS);
		}
		handler.postDelayed(new DelayedSearchRunnable(this, word), dictApp.getSearchDelay());
	}

	static void loadMeaning(Search search, String word) {
		// Clears old meanings, switches to the meaning panel and resets resultIndex and lastWord
		// before the load task starts filling the view.
		LinearLayout meaningView = (LinearLayout) search.findViewById(R.id.meaning);
		meaningView.removeAllViews();
		search.setState(STATE_MEANING);
		search.resultIndex = 0;
		search.lastWord = word;
		DictApp.runSearchTask(new LoadMeaningTask(search, word, meaningView));
	}

	// adds the last looked-up word to the database once
	static void saveLastWord(Search search) {
		// Compares with the literal 3 rather than a STATE_ constant; resetting to 1 stops a second
		// call adding the same word.
		if (search.pendingState == 3) {
			search.pendingState = 1;
			search.wordDatabase.addHistory(search.lastWord);
		}
	}

	static void renderInBackground(Search search, LinearLayout meaningView,
			WordInfo info, String word) {
		// The renderer's view is attached through the handler, and its render task runs only while
		// DictApp reports the search active, so a cancelled search leaves the view empty.
		MeaningRenderer renderer = new MeaningRenderer(search, search.handler,
				search.tts, search.pickResult);
		search.handler.post(new AddRendererViewRunnable(search, renderer, meaningView));
		if (DictApp.isSearchActive()) {
			DictApp.runRenderTask(new RenderMeaningTask(search, info, word,
					meaningView, renderer));
		}
	}

	static void postMeaningFinished(Search search, LinearLayout meaningView) {
		search.handler.post(new MeaningFinishedRunnable(search, meaningView));
	}

	
	public static void renderMeaning(MeaningRenderer renderer, WordInfo info, WordMeaning[] result) {
		renderer.render(info, result);
	}
	
	/**
	 * Renders on the calling thread, then posts only the view insertion through the handler.
	 */
	public final void addMeaningView(LinearLayout meaningView,
			WordInfo info, WordMeaning[] result) {
		MeaningRenderer renderer = new MeaningRenderer(this, handler, tts, pickResult);
		View itemView = renderer.getView();
		renderer.render(info, result);
		handler.post(new AddMeaningViewRunnable(this, meaningView, itemView));
	}

	static void openHomepage(Search search) {
		search.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://homepage.example/?from=colordict")));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retval = true;
		if (item.getItemId() == R.id.help) {
			com.sylalor.lib.ui.AboutDialog dialog = new com.sylalor.lib.ui.AboutDialog(this,
					R.drawable.icon, R.string.app_fullname, R.string.app_desc,
					R.string.help_message, R.string.copyright_years);
			dialog.show();
		} else if (item.getItemId() == R.id.settings) {
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
		} else {
			retval = super.onMenuItemSelected(featureId, item);
		}
		return retval;
	}

	/**
	 * Request code 1 ties the result to onActivityResult below.
	 */
	static void startSpeechRecognition(Search search) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		search.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> matches = intent
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Takes the first recognition match; onResume, which follows the result, picks it
				// up through pendingWord and searches it.
				if (matches.size() > 0) {
					String query = matches.get(0);
					this.pendingWord = query.trim();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// v is assumed to be a ViewGroup; the selected word is read only if its first child is a
		// MeaningTextView, otherwise selectedText is empty.
		View firstView = ((ViewGroup) v).getChildAt(0);
		if (firstView instanceof MeaningTextView) {
			MeaningTextView textView = (MeaningTextView) firstView;
			this.selectedText = textView.getSelectedWord();
		} else {
			this.selectedText = "";
		}
		selectedMeaning = (WordMeaning) v.getTag();
		// No menu items are added when the view carries no WordMeaning tag; the search item is
		// hidden while no word is selected.
		if (selectedMeaning != null) {
			menu.setHeaderTitle(selectedMeaning.word);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.meaning_context_menu, menu);
			MenuItem menuItem = menu.findItem(R.id.search_word);
			if (selectedText == null || "".equals(selectedText)) {
				menuItem.setVisible(false);
			} else {
				menuItem.setTitle(getString(R.string.search_word, selectedText));
				menuItem.setVisible(true);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.copy_to_clipboard: {
			// Copy and share both send the headword and the meaning text; copy joins them with a
			// newline.
			String word = selectedMeaning.word;
			String text = selectedMeaning.text.toString();
			ClipboardManager viewBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			viewBoard.setText(word + "\n" + text);
			Toast.makeText(this, R.string.text_copied_to_clipboard,
					Toast.LENGTH_LONG).show();
		}
			break;
		case R.id.share: {
			String word = selectedMeaning.word;
			String text = selectedMeaning.text.toString();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) text);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, word);
			try {
				startActivity(Intent.createChooser(sendIntent,
						getString(R.string.send_result_to)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.no_way_to_send_result,
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.select_word: {
			final WordMeaning meaning = selectedMeaning;
			// Replaces all meanings with one read-only text box holding this meaning, in which a
			// word can be selected; WordChangedListener receives the selected word.
			final LinearLayout meaningView = (LinearLayout) findViewById(R.id.meaning);
			meaningView.removeAllViews();
			SelectEditText edit = new SelectEditText(this);
			edit.setText(meaning.text);
			edit.setInputType(InputType.TYPE_NULL);
			edit.setTextSize(22);
			edit.setSingleLine(false);
			edit.requestFocus();
			meaningView.addView(edit);
			edit.setOnWordChangedListener(new WordChangedListener(
					this));
		}
			break;
		case R.id.search_word:
			// Searches the word chosen in onCreateContextMenu through the same delayed path as
			// typed queries.
			searchEdit.setText(selectedText);
			scheduleSearch(selectedText);
			break;
		default:
			retval = super.onContextItemSelected(item);
		}
		return retval;
	}

	
}
