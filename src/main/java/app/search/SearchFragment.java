/*
 * Fragment holding the search box, suggestion list and first screen. onCreateView picks one of two
 * layouts and finds the views. onActivityCreated wires the listeners and a cursor adapter whose
 * filter queries come from SearchQueryProvider, and setScreen switches which area is visible. A
 * query set before the views exist, or restored from saved state, waits in pendingWord and
 * pendingScreen until onResume applies it. The resumed and suppressTextWatch flags are shared with
 * the listener classes built here.
 */
package app.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.data.DictionaryStore;
import dict.index.DictManager;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    public static final int NO_SCREEN = 0;

    Main mainActivity;

    DictionaryStore database;

    DictManager app;

    EditText editText;

    ImageButton deleteButton;
    ImageButton launchButton;

    ImageButton speakButton;
    ImageButton searchButton;
    ListView resultList;
    LinearLayout firstScreen;
    ViewGroup adFrame;
    View resultContainer;
    Button marketButton;
    ProgressBar progressBar;
    Button relatedAppsButton;

    View rootView;

    boolean speechAvailable;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The speak button is shown only when some activity can handle speech recognition;
        // otherwise the plain search button is shown.
        PackageManager pm = getActivity().getPackageManager();
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list.size() != 0) {
            speechAvailable = true;
            speakButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            speechAvailable = false;
            speakButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        setScreen(FIRST_SCREEN);

        View root = getView();

        // The adapter starts with no cursor; its filter provider supplies the rows, which are
        // shown from the "word" column.
        CursorAdapter adapter = new ResultCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, null,
                new String[] { "word" },
                new int[] { android.R.id.text1 });

        adapter.setFilterQueryProvider(new SearchQueryProvider(this));
        resultList.setAdapter(adapter);

        resultList.setOnTouchListener(new SearchTouchListener(this));

        editText.addTextChangedListener(new SearchTextWatcher(this));

        editText.setOnKeyListener(new SearchKeyListener(this));

        resultList.setOnItemClickListener(new SuggestionClickListener(this));

        deleteButton.setOnClickListener(new ClearSearchClickListener(this));

        // findViewById returns null when the inflated layout has no launch button, so the button
        // is wired only when found.
        if (launchButton != null)
            launchButton.setOnClickListener(new SearchIntentClickListener(this));

        searchButton.setOnClickListener(new SearchSubmitClickListener(this));

        speakButton.setOnClickListener(new SpeakClickListener(this));

        editText.setOnClickListener(new ResetClickListener(this));

        marketButton.setOnClickListener(new DataListClickListener(this));

        // The related apps button is hidden when DictManager reports no market.
        if (!app.isMarketAvailable()) {
            relatedAppsButton.setVisibility(View.GONE);
        } else {
            relatedAppsButton.setOnClickListener(new RelatedAppsClickListener(this));
        }

        root.setOnKeyListener(new KeyBackListener(this));

        // The restored word and screen go into the pending fields, and onResume, which runs later,
        // applies them.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("KEY_WORD")) {
            pendingWord = savedInstanceState.getString("KEY_WORD");
            pendingScreen = savedInstanceState.getInt("KEY_SCREEN");
        }

        mainActivity.attachAdView(adFrame);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                             Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with RESULT_OK carries recognizer results; only the first one, trimmed,
        // is searched and shown.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (list.size() > 0) {
                String word = list.get(0).trim();
                mainActivity.runSearch(word, true);
                currentWord = word;
                mainActivity.showResultFor(word);
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (Main) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // resumed stays false until onResume finishes.
        resumed = false;

        database = new DictionaryStore(getActivity());

        app = DictManager.getInstance(getActivity());
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mainActivity.getMenuInflater().inflate(R.menu.search_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View root = null;
        // Search mode inflates the dialog layout instead of the normal one; the view lookups below
        // are the same for either.
        if (mainActivity.isSearchMode()) {
            root = inflater
                    .inflate(R.layout.fragment_search_dialog, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_search, container, false);
        }

        rootView = root;
        editText = (EditText) root.findViewById(R.id.edit);
        deleteButton = (ImageButton) root.findViewById(R.id.btn_delete);
        speakButton = (ImageButton) root
                .findViewById(R.id.btn_speak);
        searchButton = (ImageButton) root
                .findViewById(R.id.btn_search);
        launchButton = (ImageButton) root
                .findViewById(R.id.btn_launch);
        resultList = (ListView) root.findViewById(android.R.id.list);
        firstScreen = (LinearLayout) root.findViewById(R.id.firstscreen);
        marketButton = (Button) root.findViewById(R.id.btn_market);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        Button versionButton = (Button) root.findViewById(R.id.btn_new_version);

        relatedAppsButton = (Button) root.findViewById(R.id.btn_relatedapps);

        resultContainer = root.findViewById(R.id.result_container_in_search);

        adFrame = ((ViewGroup) root
                .findViewById(R.id.adframe));
        return root;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the select layout. Showing reattaches the ad to the frame of the visible
        // screen, which sits inside the result container on the result screen.
        if (hidden) {
            mainActivity.clearSelectLayout();
        } else {
            // attach ad view
            if (screen == RESULT) {
                ViewGroup adFrame = (ViewGroup) resultContainer
                        .findViewById(R.id.adframe);
                mainActivity.attachAdView(adFrame);
            } else {
                mainActivity.attachAdView(this.adFrame);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.dicts:
            startActivity(new Intent(getActivity(), Dicts.class));
            return true;
        case R.id.settings:
            Context context = mainActivity;
            Intent intent = new Intent(context, Settings.class);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.msg_error, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (screen == RESULT) {
            ViewGroup adFrame = (ViewGroup) resultContainer
                    .findViewById(R.id.adframe);
            mainActivity.attachAdView(adFrame);

        } else {
            // attach ad view
            mainActivity.attachAdView(adFrame);
        }

        // A pending word fills the search box. A pending screen is applied only when one was set,
        // since NO_SCREEN (0) is also the default value.
        if (pendingWord != null) {
            currentWord = pendingWord;
            editText.setText(pendingWord);
            pendingWord = null;
            if (pendingScreen != NO_SCREEN) {
                setScreen(pendingScreen);
            }
        }

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        boolean autoComplete = prefs.getBoolean("auto_complete", false);

        if (autoComplete) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }

        resumed = true;

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the result screen is saved, so a restart from any other screen begins at the first
        // screen that onActivityCreated shows.
        if (screen == RESULT) {
            outState.putString("KEY_WORD", currentWord);
            outState.putInt("KEY_SCREEN", screen);
        }
        super.onSaveInstanceState(outState);
    }

    public final void hideFirstScreen() {
        firstScreen.setVisibility(View.INVISIBLE);
    }

    public final void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public final void hideResultList() {
        resultList.setVisibility(View.INVISIBLE);
    }

    int pendingScreen;

    String pendingWord;

    /**
     * Before onCreateView has found the views, the word is kept for onResume, and a submitted word
     * also records SEARCH as the screen to show.
     */
    public final void setQuery(String word, boolean isSubmit) {
        if (firstScreen == null && editText == null) {
            if (isSubmit) {
                pendingWord = word;
                pendingScreen = SEARCH;
            } else {
                pendingWord =  word;
            }
            return;
        }

        // A submit turns the text watch back on, marks the fragment resumed, stores the word and
        // shows the suggestion list before the text is set; otherwise the watch is suppressed
        // while the text changes.
        if (isSubmit) {
            suppressTextWatch = false;
            resumed = true;
            currentWord = word;
            setScreen(SEARCH);
        } else {
            suppressTextWatch = true;
        }
        editText.setText(word);
    }

    // screens shown by setScreen
    static final int SEARCH = 1, RESULT = 2, FIRST_SCREEN = 3,
            INITIAL = 4, DATALIST = 5;

    // suppress Text Watch Update
    boolean suppressTextWatch;

    /**
     * Current screen, one of the constants above; it starts at 0, which matches none of them.
     */
    int screen;

    String currentWord;

    boolean resumed = false;

    public final int getScreen() {
        return screen;
    }

    /**
     * Every area is hidden first, then the chosen screen shows its own. For example, RESULT shows
     * only the result container, DATALIST shows the list and the container, and only FIRST_SCREEN
     * shows the ad frame and attaches the ad.
     */
    public final void setScreen(int newScreen) {
        screen = newScreen;
        firstScreen.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        adFrame.setVisibility(View.GONE);

        switch (newScreen) {
        case INITIAL:
            progressBar.setVisibility(View.VISIBLE);
            break;
        case DATALIST:
            resultList.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.VISIBLE);
            break;
        case RESULT:
            resultContainer.setVisibility(View.VISIBLE);
            break;
        case SEARCH:
            resultList.setVisibility(View.VISIBLE);
            break;
        case FIRST_SCREEN:
            firstScreen.setVisibility(View.VISIBLE);
            adFrame.setVisibility(View.VISIBLE);
            mainActivity.attachAdView(adFrame);
            break;
        }

    }

}
