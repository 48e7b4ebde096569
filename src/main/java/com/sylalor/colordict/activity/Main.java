/*
 * Runs the dictionary lookup screen in one of two modes, chosen in onCreate from the launch
 * action. Search mode shows a dialog-sized window placed by intent extras. App mode shows Search
 * and History tabs plus an ad. Incoming intents only record a pending query or text selection, and
 * onResume consumes them after checking index state, starting indexing and deciding whether to
 * offer migration. updateLayoutWidth picks a wide or narrow layout, and that choice decides which
 * container attachResultView moves the shared result view into and which screen number the search
 * fragment gets. Index progress and resets arrive through the IndexListener callbacks and are
 * posted to the main handler.
 */
package com.sylalor.colordict.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.data.MigrationDialog;
import com.sylalor.colordict.service.IndexService;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.SelectEditText;
import dict.index.DictManager;
import dict.index.IndexListener;
import app.search.HistoryFragment;
import app.search.ResultFragment;
import app.search.SearchFragment;
import tabs.ActionBarTabListener;
import app.archive.ArchiveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity registers itself as a DictManager listener in onResume and removes itself in
 * onPause, so onReset and onProgress are wired up only between those two calls.
 */
public class Main extends Activity implements IndexListener {

    /**
     * Shared instance from DictManager.getInstance, set first in onCreate; every later lifecycle
     * method dereferences it without a null check.
     */
    DictManager dataManager;

    /**
     * Set by handleIntent (and by EXTRA_QUERY in search mode), then trimmed and nulled in onResume
     * so each query is acted on once.
     */
    String pendingQuery;
    /**
     * Long shared text waiting for the selection editor; onResume shows it and nulls it so it is
     * used once.
     */
    String pendingSelection;
    int ttsStatus = -1;

    /**
     * Word last passed to showResultFor; null or empty means no result is shown, which
     * onBackPressed and attachAdView test.
     */
    String currentQuery;

    /**
     * Walks the view tree depth-first. For each MeaningTextView whose text is a SpannableString it
     * strips every BackgroundColorSpan and leaves other spans in place; text that isn't a
     * SpannableString is skipped.
     */
    private static void clearHighlights(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof MeaningTextView) {
                MeaningTextView text = (MeaningTextView) view;
                CharSequence paragraph = text.getText();
                if (paragraph instanceof SpannableString) {
                    SpannableString spannableString = (SpannableString) paragraph;
                    BackgroundColorSpan[] spans = spannableString.getSpans(0,
                            spannableString.length(),
                            BackgroundColorSpan.class);
                    for (int j = 0; j < spans.length; j++) {
                        spannableString.removeSpan(spans[j]);
                    }
                    // Setting the stripped text back with setTextKeepState redraws the view
                    // without the highlights and keeps the view's saved state, such as the
                    // selection.
                    text.setTextKeepState(spannableString, TextView.BufferType.SPANNABLE);
                }
            } else if (view instanceof ViewGroup) {
                // Recursion reaches MeaningTextViews inside nested containers of the meaning
                // layout.
                clearHighlights((ViewGroup) view);
            }
        }
    }

    /**
     * Word store used by stemWord to test candidate forms and by showWikipediaDialog to list
     * dictionary files.
     */
    DictionaryStore dictStore;

    /**
     * Order matters because stemWord stops at the first suffix whose removal gives a known word.
     * For "boxes", "boxe" is tried first via "s", and only if it is unknown is "box" tried via
     * "es". The "," and "." entries let a word copied with trailing punctuation match.
     */
    static final String[] SUFFIXES = new String[] {
        "s", "es", "d", "ed", "ing", ",", "."
    };

    /**
     * Returns key unchanged when the store already knows it. Otherwise at most one suffix is
     * stripped, and only if the stripped form is known. For example, "walked." becomes "walked"
     * only if "walked" is known; "walk" is never tried. The "ies"→"y" rule runs afterwards, so
     * "studies" finds no known form through the suffix list and becomes "study" if that is known.
     */
    final String stemWord(String key) {
        if (!dictStore.containsWord(key)) {
            // strip the first suffix that leaves a known word
            for (String suffix: SUFFIXES) {
                if (key.endsWith(suffix)) {
                    String check = key.substring(0, key.length() - suffix.length());
                    if (dictStore.containsWord(check)) {
                        key = check;
                        break;
                    }
                }
            }
            // Checked against key as it stands after the loop; when the "y" form is unknown the
            // method falls through and returns that key.
            if (key.endsWith("ies")) {
                String check = key.substring(0, key.length() - 3) + "y";
                if (dictStore.containsWord(check)) {
                    return check;
                }
            }
        }
        return key;
    }

    private void handleIntent(Intent intent) {
        // Clearing the editor first keeps a selection from an earlier intent from staying on
        // screen beside a new one.
        clearSelectLayout();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            pendingQuery = intent.getDataString();
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String word = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (word != null) {
                // Text longer than 20 characters that splits into more than one
                // whitespace-separated token goes to the selection editor. "run" becomes a query,
                // "the quick brown fox jumps" (25 chars, 5 tokens) becomes a selection, and a
                // 30-character single token is still a query.
                if (word.length() > 20 && word.split("\\s+").length > 1) {
                    pendingSelection = word;
                } else {
                    pendingQuery = word;
                }
            }
        } else if (intent.hasExtra("query")) {
            // Runs after onCreate has stored EXTRA_QUERY, so a "query" extra on the same intent
            // overrides it.
            pendingQuery = intent.getStringExtra("query");
        }

    }

    /**
     * Width taken from EXTRA_WIDTH in search mode. It stays 0 in app mode, and updateLayoutWidth
     * then uses the screen width.
     */
    int dialogWidth;
    boolean isSearchMode = false;
    /**
     * Written only by updateLayoutWidth. Read to pick the result container, screen 2 or 5, the
     * editor height cap, and whether the ad is hidden.
     */
    boolean isWideLayout;
    boolean tallLayout;

    /**
     * Sizes the list pane from the available width in dp and then applies the layout choice to the
     * result view, the search screen and the ad. It runs from onCreate after setContentView and
     * again on every configuration change.
     */
    private void updateLayoutWidth() {
        View view = findViewById(R.id.fragment_list);
        float density = getResources().getDisplayMetrics().density;

        int widthDp;

        // A dialogWidth of 0 or MATCH_PARENT falls back to the screen width in dp.
        if (dialogWidth == 0 || dialogWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            // For example, 1080 px at density 3.0 gives 360 dp.
            widthDp = (int) (getResources().getDisplayMetrics().widthPixels / density);
        } else {
            widthDp = dialogWidth;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Worked cases: 800 dp gives a 320 dp pane (wide), 600 dp gives 600/2.4 = 250 dp (wide),
        // and 480 dp or less gives a full-width list (narrow).
        if (widthDp > 640) {
            // fixed pane width: 320dp
            layoutParams.width = (int) (320 * density);
            isWideLayout = true;

        } else if (widthDp > 480) {
            // list pane takes width / 2.4
            layoutParams.width = (int) ((widthDp / 2.4) * density);
            isWideLayout = true;

        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            isWideLayout = false;
        }

        // Search mode overrides the width-based choice, so the dialog always uses the narrow
        // single-pane arrangement.
        if (isSearchMode) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            isWideLayout = false;
        }
        view.setLayoutParams(layoutParams);
        view.invalidate();

        // Must come after isWideLayout is final, because attachResultView picks its target
        // container from that flag.
        attachResultView();

        SearchFragment searchFragment =
                (SearchFragment) getFragmentManager().findFragmentByTag("search");

        if (searchFragment != null) {
            // Only screens 2 and 5 are remapped to match the new layout; any other screen, such as
            // 3 set by navClear, is left as is.
            if (searchFragment.getScreen() == 2
                    || searchFragment.getScreen() == 5) {
                if (!isWideLayout) {
                    searchFragment.setScreen(2);
                } else {
                    searchFragment.setScreen(5);

                }
            }
        }
        // The ad is always hidden in wide layout; in narrow layout it is shown again only when
        // adVisible is set.
        if (isWideLayout) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adContainer != null && adVisible) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void clearMeaningHighlights() {
        // No-op when the meaning layout isn't in the hierarchy, such as before a result fragment
        // has inflated it.
        LinearLayout meaningLayout =
                (LinearLayout) findViewById(R.id.meaningLayout);
        if (meaningLayout != null) {
            clearHighlights(meaningLayout);
        }
    }

    TextToSpeech tts;

    ViewGroup adContainer;
    AdView adView;
    AdView currentAdView;

    /**
     * Built during construction on the main thread with the no-argument constructor, so it binds
     * to the main looper and anything posted to it runs on the UI thread.
     */
    Handler mainHandler = new Handler();

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final boolean isSearchMode() {
        return isSearchMode;
    }

    /**
     * Moves the one fragment_result view into result_container (wide) or
     * result_container_in_search (narrow). It is removed from its current parent first because a
     * view can have only one parent and addView would otherwise throw. If the chosen container
     * isn't in the current layout, nothing moves.
     */
    final void attachResultView() {
        FrameLayout container;
        if (isWideLayout) {
            container = (FrameLayout) findViewById(R.id.result_container);
        } else {
            container = (FrameLayout) findViewById(R.id.result_container_in_search);
        }

        if (container != null) {
            View fragmentResult = findViewById(R.id.fragment_result);
            if (fragmentResult.getParent() != null) {
                ViewGroup parent = ((ViewGroup) fragmentResult.getParent());
                parent.removeView(fragmentResult);
                container.addView(fragmentResult);
            } else {
                container.addView(fragmentResult);
            }
        }

    }

    public final void clearSelectLayout() {
        // Removes the selection editor built by showSelectEditor; safe to call when the layout is
        // absent.
        LinearLayout selectLayout =
                (LinearLayout) findViewById(R.id.selectLayout);

        if (selectLayout != null) {
            selectLayout.removeAllViews();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 isn't one of the class constants; on return it just re-checks both
        // storage permissions and either shows the bar (settings variant) or hides it.
        if (requestCode == 1001) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || androidx.core.content.ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionBar(true);
            } else {
                if (permissionBar != null) {
                    permissionBar.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == RC_PERMISSION_STORAGE_FOLDER_PICKER) {
            if (resultCode == Activity.RESULT_OK
                    && data != null
                    && data.getData() != null) {
                // Only this exact tree is accepted: the same dictdata folder on primary storage
                // that openFolderPicker opens first, with the ':' written as %3A. Any other folder
                // counts as an invalid pick.
                String selectedPath = "content://com.android.externalstorage.documents/"
                        + "tree/" + "primary%3Adictdata";
                if (selectedPath.equals(data.getData().toString())) {
                    // Selected folder matched to the requirement
                    documentTreeUri = data.getData();

                    // The tree URI is stored just above, before the task runs; while it is
                    // non-null, onResume skips the migration prompt.
                    CopyFileTask task = new CopyFileTask(this);
                    task.execute(new String[0]);
                } else {
                    // Selected folder is not the required one
                    invalidFolderCount++;
                    // Three wrong folders (GIVE_UP_THRESHOLD) set storageGaveUp, which stops
                    // onResume from offering migration again.
                    if (invalidFolderCount >= GIVE_UP_THRESHOLD) {
                        storageGaveUp = true;
                    }

                    Toast.makeText(this, R.string.msg_error, Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Folder Picker User Canceled
                recordFolderCancel();
            }
        }

    }

    /**
     * Counts cancellations separately from invalid picks; either counter reaching 3 sets
     * storageGaveUp.
     */
    public final void recordFolderCancel() {
        cancelCount++;
        if (cancelCount >= GIVE_UP_THRESHOLD) {
            storageGaveUp = true;
        }
    }

    Uri documentTreeUri;
    /**
     * Once true it stays true for this activity instance and suppresses the migration prompt in
     * onResume.
     */
    boolean storageGaveUp;
    int invalidFolderCount;
    int cancelCount;
    /**
     * When true, onResume neither refreshes index state nor checks for migration.
     */
    boolean skipIndexCheck;
    /**
     * Gate for showing the ad container in narrow layout; updateLayoutWidth and attachAdView only
     * make it visible while this is set.
     */
    boolean adVisible;

    /**
     * Resets documentTreeUri so that only a matching pick in onActivityResult sets it again.
     */
    public final void openFolderPicker() {

        documentTreeUri = null;

        // Choose a directory using the system's file picker.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // Builds the primary-storage dictdata tree and converts it to a document URI to use as the
        // picker's starting location. The user can still browse elsewhere, which is why
        // onActivityResult compares the returned URI.
        Uri selectedUri = new Uri.Builder()
                .scheme("content")
                .authority("com.android.externalstorage.documents")
                .appendPath("tree")
                .appendPath("primary:dictdata")
                .build();

        Uri uri = DocumentsContract.buildDocumentUriUsingTree(selectedUri,
                DocumentsContract.getTreeDocumentId(selectedUri));

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        startActivityForResult(intent, RC_PERMISSION_STORAGE_FOLDER_PICKER);

    }

    @Override
    public final void onBackPressed() {

        // In search mode back uses the default behaviour. In app mode it first clears any query or
        // selection, then returns to the first tab, and only finishes from the first tab (or when
        // there is no action bar) with nothing entered.
        if (isSearchMode) {
            super.onBackPressed();
        } else {
            boolean isInputEmpty = TextUtils.isEmpty(currentQuery)
                    && TextUtils.isEmpty(selectedText);

            if (isInputEmpty) {
                ActionBar actionBar = getActionBar();
                if (actionBar == null ||
                        actionBar.getSelectedNavigationIndex() == 0) {
                    finish();
                } else {
                    selectHomeTab();
                }
            } else {
                navClear();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes pane width for the new screen size so a rotation or resize switches between
        // wide and narrow layouts.
        updateLayoutWidth();
    }

    public final void setSelectedText(CharSequence text) {
        // Stored only so onBackPressed can tell whether a selection is still present.
        selectedText = text;
    }

    /**
     * The query is dropped when no fragment is tagged "search" or it isn't added. With
     * autoComplete false the result list is hidden, so only the query text is set.
     */
    public final void runSearch(String query, boolean autoComplete) {
        SearchFragment searchFragment =
                (SearchFragment) getFragmentManager().findFragmentByTag("search");
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.setQuery(query, autoComplete);
            if (!autoComplete) {
                searchFragment.hideResultList();
            }
        }
    }

    CharSequence selectedText;

    public final void showSelectEditor(CharSequence word) {

        // Switches to the first tab before building the editor so it appears in the search screen.
        selectHomeTab();

        View areaView = findViewById(R.id.area);
        final LinearLayout selectLayout =
                (LinearLayout) findViewById(R.id.selectLayout);
        // Removes any earlier editor so at most one exists.
        selectLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_selectedit, selectLayout, false);

        SelectEditText edit = (SelectEditText) view.findViewById(R.id.edit);
        // TYPE_NULL turns off keyboard editing, so the text can be selected but not typed into.
        edit.setInputType(InputType.TYPE_NULL);
        edit.setSingleLine(false);
        edit.setText(word, TextView.BufferType.SPANNABLE);
        edit.setTextSize(20);

        // The height cap is half the area view's height in wide layout and a fixed 145 dp in
        // narrow layout.
        if (isWideLayout) {
            edit.setMaxHeight(areaView.getHeight() / 2);
        } else {
            edit.setMaxHeight(ArchiveUtils.dpToPx(this, 145));
        }

        edit.requestFocus();
        edit.setMinLines(2);

        view.findViewById(R.id.btn_close).setOnClickListener(new ClearClickListener(selectLayout));

        selectLayout.addView(view);

        // Selection changes in the editor go to MainQueryListener, which receives this activity.
        edit.setOnWordChangedListener(new MainQueryListener(this));
    }

    /**
     * The listener is reattached on every call so it carries the latest openSettings flag. The
     * flag is true when the request can no longer be shown (denied permanently, or still missing
     * after request code 1001).
     */
    protected final void showPermissionBar(boolean openSettings) {
        if (permissionBar != null) {
            permissionBar.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.permission_bar_action).setOnClickListener(
                new StoragePermissionClickListener(this, openSettings));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        // Only RC_PERMISSION_STORAGE_INDEXING is handled; other request codes do nothing here.
        switch (requestCode) {
            case RC_PERMISSION_STORAGE_INDEXING: {
                // If request is cancelled, the result arrays are empty.
                if (grantResult.length >= 1) {
                    boolean granted = true;
                    // A single denied entry fails the whole request.
                    for (int i : grantResult) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                    if (granted) {
                        // Records result 1 and hides the bar; the return skips the denial handling
                        // below.
                        androidx.lifecycle.AppHelpers.setStoragePermissionResult(this, 1);
                        if (permissionBar != null) {
                            permissionBar.setVisibility(View.GONE);
                        }
                        return;
                    }
                }

                // No rationale to show: the permission is denied permanently
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Reads the stored result from the "user_settings" preferences so value 3 is
                    // written only when it isn't already stored.
                    int oldResult = getSharedPreferences("user_settings", MODE_PRIVATE)
                            .getInt("storage_permission_result", 0);
                    if (oldResult != 3) {
                        androidx.lifecycle.AppHelpers.setStoragePermissionResult(this, 3);
                    }
                    showPermissionBar(true);
                } else {
                    // Records 2 when a rationale may still be shown, and the bar shows without the
                    // settings action.
                    androidx.lifecycle.AppHelpers.setStoragePermissionResult(this, 2);
                    showPermissionBar(false);
                }
                break;
            }
        }
    }

    final void showWikipediaDialog() {
        // The dialog is considered only in storage state 1 with exactly one listed dictionary file
        // whose path is "DEFAULT/WIKIPEDIA".
        if (dataManager.getStorageState() == 1) {
            Cursor c = dictStore.getDictFiles();
            if (c.getCount() == 1) {
                c.moveToFirst();
                String path =
                        c.getString(c.getColumnIndex("dict_file"));

                if ("DEFAULT/WIKIPEDIA".equals(path)) {
                    DialogFragment dialog = new HelpDialog(0);
                    // show throws IllegalStateException after the activity state is saved; the
                    // exception is swallowed and the dialog is skipped.
                    try {
                        dialog.show(getFragmentManager(), "dialog");
                    } catch (IllegalStateException e) {
                    }
                }
            }
            // Reached for every count, so the cursor is closed whether or not the dialog was
            // shown.
            c.close();
        }
    }

    TextView indexText;

    /**
     * Request code for the runtime storage permission request handled in
     * onRequestPermissionsResult.
     */
    static final int RC_PERMISSION_STORAGE_INDEXING = 1000;

    /**
     * Request code for the folder picker started by openFolderPicker.
     */
    static final int RC_PERMISSION_STORAGE_FOLDER_PICKER = 2001;

    /**
     * Shared limit for invalid folder picks and picker cancellations.
     */
    static final int GIVE_UP_THRESHOLD = 3;

    View permissionBar;
    ProgressBar indexProgress;
    View indexingView;

    @SuppressLint("NewApi")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both data objects are created before anything else because the lifecycle methods that
        // follow use them.
        dataManager = DictManager.getInstance(this);
        dictStore = new DictionaryStore(this);

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

        final Intent intent = getIntent();
        if ("colordict.intent.action.SEARCH".equals(intent.getAction())) {
            isSearchMode = true;
        }
        // PICK_RESULT also sets search mode, so it gets the same dialog layout and intent-driven
        // geometry.
        if ("colordict.intent.action.PICK_RESULT".equals(intent.getAction())) {
            isSearchMode = true;
            isPickResultMode = true;
        }

        if (isSearchMode) {
            // if in search mode
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // Default 4 dp margin in pixels, for example 8 px at density 2.0.
            int defMargin = (int) (4 * dm.density);
            setContentView(R.layout.activity_main_search_dialog);
            // set full screen
            if (intent.getBooleanExtra("EXTRA_FULLSCREEN", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // find layout
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.container);
            android.widget.FrameLayout.LayoutParams lp =
                    (android.widget.FrameLayout.LayoutParams) rl.getLayoutParams();

            // Size defaults to MATCH_PARENT and gravity to TOP when the caller gives no extras;
            // width is also kept as dialogWidth for updateLayoutWidth.
            int height = intent.getIntExtra("EXTRA_HEIGHT",
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int width = intent.getIntExtra("EXTRA_WIDTH",
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int gravity = intent.getIntExtra("EXTRA_GRAVITY", Gravity.TOP);
            String query = intent.getStringExtra("EXTRA_QUERY");
            this.pendingQuery = query;
            this.dialogWidth = width;

            lp.height = height;
            lp.width = width;
            lp.gravity = gravity;

            lp.leftMargin = intent.getIntExtra("EXTRA_MARGIN_LEFT", defMargin);
            lp.rightMargin = intent.getIntExtra("EXTRA_MARGIN_RIGHT", defMargin);
            lp.topMargin = intent.getIntExtra("EXTRA_MARGIN_TOP", defMargin);
            lp.bottomMargin = intent.getIntExtra("EXTRA_MARGIN_BOTTOM", defMargin);

            rl.setLayoutParams(lp);
            if (findViewById(R.id.background) != null) {
                findViewById(R.id.background).setOnClickListener(new CloseClickListener(this));
                findViewById(R.id.background).setOnLongClickListener(new FinishLongClickListener(
                        this));
            }

            // After a recreation the restored fragment is found by id, so a second search fragment
            // isn't added.
            Fragment search = getFragmentManager().findFragmentById(R.id.fragment_list);
            if (search == null) {
                search = Fragment.instantiate(this,
                        SearchFragment.class.getName());
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_list,
                                search, "search")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            }
        } else { // in application mode
            setContentView(R.layout.activity_main);
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(false);
                bar.setDisplayUseLogoEnabled(false);
                bar.setDisplayShowTitleEnabled(true);
                bar.setDisplayShowHomeEnabled(false);
                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                // Each tab's listener manages a fragment tagged "search" or "history"; runSearch,
                // showResultFor and navClear look up the "search" tag.
                ActionBar.Tab tab = bar.newTab()
                        .setText(R.string.search)
                        .setIcon(R.drawable.ic_tab_search)
                        .setTag("Search")
                        .setTabListener(new ActionBarTabListener(this, "search",
                                SearchFragment.class));

                bar.addTab(tab);

                tab = bar.newTab()
                        .setText(R.string.history)
                        .setIcon(R.drawable.ic_tab_recent)
                        .setTag("History")
                        .setTabListener(new ActionBarTabListener(this, "history",
                                HistoryFragment.class));
                bar.addTab(tab);
            }

        }
        // These views are looked up after either layout was set, and refreshIndexState uses them
        // without null checks.
        indexingView = findViewById(R.id.indexing);
        indexProgress = ((ProgressBar) findViewById(R.id.index_progress));
        // The secondary track stays full, and setProgress in refreshIndexState moves only the
        // primary bar.
        indexProgress.setSecondaryProgress(100);
        indexText = (TextView) findViewById(R.id.indextext);
        permissionBar = findViewById(R.id.permission_bar);

        // Created with the application context; stopped and shut down in onDestroy.
        tts = new TextToSpeech(getApplicationContext(), ttsInitListener);
        // Needs the inflated fragment_list view, so it must follow setContentView.
        updateLayoutWidth();

        // Runs after EXTRA_QUERY was stored, so a query from the intent data or extras wins.
        handleIntent(getIntent());

        if (!isSearchMode) {
            Locale.getDefault();
            final int LANDSCAPE_AD_SIZE_FIXED_DP = 410;
            final int PORTRAIT_AD_SIZE_FIXED_DP = 380;
            final int SQUARE_AD_SIZE_FIXED_DP = 350;

            adView = new AdView(this);
            adView.setBackgroundColor(Color.BLACK);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Ad width in dp by smallest screen width: at least 410 gives 402, at least 380 gives
            // 372, at least 350 gives 342, otherwise 300.
            int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;

            int width;
            if (smallestWidthDp >= LANDSCAPE_AD_SIZE_FIXED_DP) {
                width = 402;
            } else if (smallestWidthDp >= PORTRAIT_AD_SIZE_FIXED_DP) {
                width = 372;
            } else if (smallestWidthDp >= SQUARE_AD_SIZE_FIXED_DP) {
                width = 342;
            } else {
                width = 300;
            }
            // Height is five sixths of the width: 402→335, 372→310, 342→285, 300→250.
            int height = width * 5 / 6;

            AdSize adSize = new AdSize(
                    width,
                    height);

            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            currentAdView = adView;
            // adContainer is assigned only by attachAdView; when it isn't set yet, attachAdView
            // adds the ad view once a container arrives.
            if (adContainer != null) {
                adContainer.addView(currentAdView);
            }
        }

        Window window = getWindow();
        // Needed for setStatusBarColor to take effect on API 21 and above.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
        }
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // Kept in a field so onDestroy can remove the same listener instance.
            layoutListener = new LayoutHeightListener(this, content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    TextToSpeech.OnInitListener ttsInitListener = new TtsInitListener(this);
    boolean isPickResultMode = false;

    @Override
    protected final void onDestroy() {
        // Deletes the whole cache directory; any failure is ignored so the rest of teardown still
        // runs.
        try {
            // clean up cache
            File cacheDir = getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                ArchiveUtils.deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (layoutListener != null) {
            View content = findViewById(android.R.id.content);
            if (content != null) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

            }
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The preference is read on every key press, so a change takes effect immediately.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("use_volume_key_to_navigate", false)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.meaningLayout);
            ScrollView scroll = (ScrollView) findViewById(R.id.resultView);
            if (layout != null) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Volume up jumps to the last visible child whose top lies above the scroll
                    // position. With child tops 0, 400 and 900 and scrollY 500, it goes to 400. A
                    // child exactly at scrollY is skipped, so from 400 it goes to 0.
                    for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                        View child = layout.getChildAt(i);
                        if (child.getVisibility() != View.GONE && child.getTop() < scroll.getScrollY()) {

                            scroll.scrollTo(0, child.getTop());
                            break;
                        }
                    }
                    // The key is consumed even when no child qualifies, so the volume doesn't
                    // change while this mode is on.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                    // Volume down jumps to the first visible child below the scroll position; from
                    // scrollY 500 in the example above it goes to 900.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View child = layout.getChildAt(i);
                        if (child.getVisibility() != View.GONE && child.getTop() > scroll.getScrollY()) {
                            scroll.scrollTo(0, child.getTop());
                            break;
                        }
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. handleIntent only records the
        // query, and onResume, which follows, acts on it.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navClear();
                break;
            default:
                // Other items return false so another handler can take them.
                return false;
        }
        return true;
    }

    @Override
    protected final void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Paired with addListener in onResume so index callbacks stop while paused.
        dataManager.removeListener(this);

        super.onPause();
    }

    @Override
    protected final void onResume() {
        // Order matters here: the dictionary list is loaded before the migration check reads
        // getDictList, and the pending query is handled after indexing may have started.
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        if (!skipIndexCheck) {
            refreshIndexState();
        }
        dataManager.addListener(this);
        dataManager.loadDictList();

        // Show migration dialog
        if (!skipIndexCheck && documentTreeUri == null && !storageGaveUp) {
            // The check runs only while migration_status is 0; writing 3 below stops it from
            // running again.
            final SharedPreferences prefs = getSharedPreferences("user_settings", MODE_PRIVATE);
            if (prefs.getInt("migration_status", 0) == 0) {
                boolean needMigration = false;
                ArrayList<DictInfo> dictList = dataManager.getDictList();
                if (dictList != null) {
                    for (DictInfo dictInfo : dictList) {
                        // A type 1 dictionary needs migration when neither its .cdi nor its .idx
                        // file exists in the data directory; a type 4 dictionary needs it when
                        // index.sense is missing. Any one match sets needMigration.
                        if (dictInfo.type == 1) {
                            File f = new File(
                                    DictPaths.getInstance(this)
                                            .getDictDataFile(
                                                    dictInfo.file + ".cdi"));

                            File f1 = new File(
                                    DictPaths.getInstance(this)
                                            .getDictDataFile(
                                                    dictInfo.file + ".idx"));
                            if (!f.exists()) {
                                if (!f1.exists()) {
                                    needMigration = true;
                                }
                            }
                        } else if (dictInfo.type == 4) {
                            File f = new File(
                                    DictPaths.getInstance(this).getDictFile("index.sense"));

                            if (!f.exists()) {
                                needMigration = true;
                            }
                        }
                    }
                }

                if (needMigration) {
                    MigrationDialog dialog = new MigrationDialog(0);
                    dialog.setActivity(this);

                    try {
                        // Skips showing when a MigrationDialog is already under the "dialog" tag,
                        // such as one restored after recreation; a show after the state is saved
                        // throws and is ignored.
                        if (!(getFragmentManager().findFragmentByTag("dialog") instanceof MigrationDialog))
                            dialog.show(getFragmentManager(), "dialog");
                    } catch (IllegalStateException e) {
                    }

                } else {
                    androidx.lifecycle.AppHelpers.setMigrationStatus(this, 3);
                }
            }
        }

        // Trimmed and cleared in one step, so a later onResume doesn't repeat it.
        String query = pendingQuery;
        if (query != null) {
            query = query.trim();
            pendingQuery = null;
        }
        if (query != null) {

            // Outside storage state 1 the raw query is set without stemming or autocomplete, and
            // an empty-word result fragment replaces any shown result.
            if (dataManager.getStorageState() != 1) {
                selectHomeTab();
                runSearch(query, false);

                SearchFragment searchFragment =
                        (SearchFragment) getFragmentManager().findFragmentByTag("search");
                if (searchFragment != null) {
                    searchFragment.hideKeyboard();
                }
                Bundle bundle = new Bundle();
                bundle.putString("WORD", "");
                ResultFragment rt = new ResultFragment();
                rt.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_result, rt, "result")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            } else {
                selectHomeTab();
                // In state 1 the query is stemmed first, so for example "studies" can show
                // "study".
                String stemmedQuery = stemWord(query);
                runSearch(stemmedQuery, true);
                showResultFor(stemmedQuery);
            }
        }

        // Handled after the query, so one resume can act on both.
        if (pendingSelection != null) {
            showSelectEditor(pendingSelection);
            pendingSelection = null;
        }

        showWikipediaDialog();
    }

    public final void selectHomeTab() {
        // select first tab
        ActionBar bar = getActionBar();
        // Only moves to index 0 in tab or list navigation mode, and only when another item is
        // selected; without an action bar it does nothing.
        if (bar != null &&
                bar.getSelectedNavigationIndex() != 0 &&
                (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS ||
                        bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)) {
            bar.setSelectedNavigationItem(0);
        }
    }

    /**
     * Adopts container as the ad's home only in app mode, narrow layout, with no query shown. In
     * the other cases it hides the current container and keeps it, so the ad is not moved.
     */
    public final void attachAdView(ViewGroup container) {
        if (container == null) {
            return;
        }

        if (isSearchMode) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (currentQuery != null && currentQuery.length() > 0) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (isWideLayout) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            return;
        }

        // The ad view is detached from its old parent before being added, because a view can have
        // only one parent.
        adContainer = container;

        if (adVisible) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (currentAdView != null) {
            if (currentAdView.getParent() != null) {
                ((ViewGroup) currentAdView.getParent())
                        .removeView(currentAdView);
            }
            adContainer.addView(currentAdView);
        }

    }

    /**
     * Records the word, hides the keyboard, moves the result view for the current layout, sets
     * screen 2 (narrow) or 5 (wide), then swaps the result fragment.
     */
    public final void showResultFor(final String word) {
        currentQuery = word;
        // hide keyboard
        SearchFragment searchFragment =
                (SearchFragment) getFragmentManager().findFragmentByTag("search");
        if (searchFragment != null) {
            searchFragment.hideKeyboard();
        }

        // Move the result view into the container for the current layout
        attachResultView();
        searchFragment = (SearchFragment) getFragmentManager().findFragmentByTag("search");
        if (searchFragment != null) {
            if (!isWideLayout) {
                searchFragment.setScreen(2);
            } else {
                searchFragment.setScreen(5);
            }
        }

        ResultFragment result = (ResultFragment) getFragmentManager()
                .findFragmentByTag("result");

        if (result != null) {
            result.clearMeanings();
        }

        // An empty word removes the result fragment; navClear relies on this to clear the result
        // pane.
        if (TextUtils.isEmpty(word)) {
            if (result != null) {
                // commitAllowingStateLoss doesn't throw when called after the state is saved; such
                // a change can be lost if the activity is restored.
                getFragmentManager().beginTransaction()
                        .remove(result)
                        .commitAllowingStateLoss();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("WORD", word);
            ResultFragment rt = new ResultFragment();
            rt.setArguments(bundle);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_result, rt, "result")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss();

        }

        // In narrow layout the first tab is selected so the result shown in the search screen is
        // visible.
        if (!isWideLayout) {
            selectHomeTab();
        }
    }

    /**
     * Clears everything entered: first tab, empty search text, no result, no selection editor,
     * then screen 3. currentQuery becomes "" through showResultFor, so the next back press reaches
     * the tab or finish branch.
     */
    private void navClear() {
        selectHomeTab();
        runSearch("", true);
        showResultFor("");
        clearSelectLayout();
        SearchFragment searchFragment =
                (SearchFragment) getFragmentManager().findFragmentByTag("search");
        if (searchFragment != null) {
            searchFragment.setScreen(3);
        }
    }

    @Override
    public final void onReset() {
        // Posted to mainHandler so the refresh runs on the main thread whichever thread calls
        // onReset.
        mainHandler.post(new MainRefreshTask(this));
    }

    @Override
    public final void onProgress(int total, int current, int percent) {
        // The arguments are passed in the updater's order: percent, current, total.
        mainHandler.post(new IndexProgressUpdater(this, percent, current, total));

    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Outside storage state 1 every key except back is consumed, so only back works while
        // indexing or without storage.
        if (dataManager.getStorageState() != 1 &&
                event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // Add-ons are bound here and unbound in onStop, so the binding lasts only while the
        // activity is started.
        dataManager.getAddOnManager().bindInstalledAddOns();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("auto_fill_clipboard_text", false)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                CharSequence clip = clipboard.getText();
                if (clip != null) {
                    String text = clip.toString();
                    // Only clipboard text that differs from the last one seen is searched, so
                    // returning to the app doesn't rerun the same text; the remembered value lives
                    // only in this instance.
                    if (!text.equals(lastClipboardText)) {
                        lastClipboardText = text;
                        runSearch(text, true);
                    }
                }
            }
        }
    }

    String lastClipboardText;

    @Override
    protected final void onStop() {
        // Releases the add-on bindings made in onStart.
        dataManager.getAddOnManager().unbindAll();
        super.onStop();
    }

    public final void refreshIndexState() {
        View errorView = findViewById(R.id.no_sdcard);
        // Both views are hidden first so exactly one of them, or neither, is visible when the
        // method returns.
        indexingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // setStateBusy is called before the index service starts. State 5 shows the indexing view
        // without starting the service, and every other state shows the no-storage view.
        if (dataManager.getStorageState() == 1) {

            // When the scan finds no dictionary files, both views stay hidden and the normal UI is
            // shown.
            if (dataManager.scanDictFiles().hasAny()) {
                // start index
                indexProgress.setProgress(0);
                dataManager.setStateBusy();
                startService(new Intent(this, IndexService.class));
                // show Indexing View
                errorView.setFocusable(true);
                errorView.requestFocus();
                indexingView.setVisibility(View.VISIBLE);
            }

            // In state 1 new add-ons are bound whether or not indexing was started.
            dataManager.getAddOnManager().bindNewAddOns();

            return;

        }

        if (dataManager.getStorageState() == 5) {
            // show Indexing View
            errorView.setFocusable(true);
            errorView.requestFocus();
            indexingView.setVisibility(View.VISIBLE);
            return;
        }

        // show no storage View
        errorView.setFocusable(true);
        // Reached for any storage state other than 1 and 5.
        errorView.requestFocus();
        errorView.setVisibility(View.VISIBLE);
    }
}
