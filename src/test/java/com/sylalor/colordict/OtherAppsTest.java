/*
 * Drives Main through the intents other apps send it, then checks what appears on screen, in the
 * search box and in the result handed back. Each test plants a two-word dictionary in plant. Then
 * start does a launcher start to index it, switches Wikipedia off so lookups need no network,
 * tears that activity down and launches the intent under test. The helpers intent, window and send
 * build those intents. shows polls the screen text, box reads the search fragment's field and find
 * walks the view tree for a TextView by its exact text. The floating-window tests check layout
 * parameters taken from extras and which taps on the background finish the activity.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.view.SelectEditText;

import dict.index.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Words that other apps hand to Main: view, send, search extras, the floating window, picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class OtherAppsTest {
    @Before
    public void plant() throws Exception {
        // Runs before each test, so every test sees the same dictionary "tiny" with two entries.
        // The types value "m" is passed as the sametypesequence, and null means no .syn file is
        // written.
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"apple", "a round fruit"}, {"kitten", "a young cat"}}, null);
    }

    /** The first start indexes the dictionary; the intent under test is the next start. */
    static Main start(Intent intent) {
        // The first launch finds the unindexed dictionary. Indexing it here means the second
        // launch finds the index already built, which the indexing assertion below relies on.
        ActivityController<Main> first = Host.launch(Host.launcher(null));
        Host.runIndexing(first.get());
        // Switched off before the intent under test is launched, so its lookup reaches only the
        // local dictionary.
        wikipediaOff();
        // The first activity is taken through its whole lifecycle, so only one Main is alive when
        // the intent under test arrives.
        first.pause().stop().destroy();
        Main main = Host.launch(intent).get();
        // Guards that the second start didn't index again; if it did, lookups would wait behind
        // the indexing view.
        assertFalse(main.findViewById(R.id.indexing).isShown());
        return main;
    }

    /** Turns the Wikipedia dictionary off, as the dictionaries screen does: lookups stay offline. */
    static void wikipediaOff() {
        DictionaryStore store = new DictionaryStore(Host.context());
        Cursor dicts = store.getDictFiles();
        while (dicts.moveToNext()) {
            // Column 1 holds the dictionary's path and column 0 its row id, which updateStatus
            // takes.
            if ("DEFAULT/WIKIPEDIA".equals(dicts.getString(1))) {
                store.updateStatus(3, dicts.getLong(0));
            }
        }
        dicts.close();
        // Reloads DictManager's list so lookups read the changed status.
        DictManager.getInstance(Host.context()).loadDictList();
    }

    static Intent intent(String action) {
        // setClass makes the intent explicit, so it reaches Main whatever the action is.
        return new Intent(action).setClass(Host.context(), Main.class);
    }

    static Intent window(String action, String query) {
        // The floating-window actions carry the word in the "EXTRA_QUERY" extra rather than in the
        // data or EXTRA_TEXT.
        return intent(action).putExtra("EXTRA_QUERY", query);
    }

    static Intent send(String text) {
        // Matches a text share: ACTION_SEND with type text/plain and the text in EXTRA_TEXT.
        return intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    static boolean shows(Activity activity, String text) {
        // Polls for up to 10000 ms because lookups finish asynchronously; it returns false on
        // timeout, so callers' assertTrue fails instead of hanging.
        return Host.waitFor(() -> Host.screenText(activity).contains(text), 10000);
    }

    /** The search box's text (the select editor shares its id). */
    static String box(Activity activity) {
        // Looks the field up inside the "search" fragment's view because the select editor also
        // uses R.id.edit, and an activity-wide lookup could return that one.
        View search = activity.getFragmentManager().findFragmentByTag("search").getView();
        return ((EditText) search.findViewById(R.id.edit)).getText().toString();
    }

    static TextView find(View view, String text) {
        // Depth-first; returns the first TextView in child order whose whole text equals the
        // string, or null. The match is exact, so "a young cat." would not count for "a young
        // cat".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void viewIntentLooksUpItsData() {
        // The word travels as the intent's data Uri, here just "kitten".
        Main main = start(intent(Intent.ACTION_VIEW).setData(Uri.parse("kitten")));
        assertTrue(shows(main, "a young cat"));
    }

    @Test
    public void sharedShortTextIsLookedUpStemmed() {
        // "kittens" isn't a headword; the lookup reduces it to "kitten", which is what the box
        // shows afterwards.
        Main main = start(send("kittens"));
        assertTrue(shows(main, "a young cat"));
        assertEquals("kitten", box(main));
    }

    @Test
    public void sharedLongTextOpensSelectEditorWhereTappedWordIsLookedUp() {
        // With several words Main opens the select editor instead of looking the text up, and the
        // box stays empty until a word is tapped.
        String text = "kitten sat under the apple tree";
        Main main = start(send(text));
        // The editor is found by its text, since it shares its id with the search box.
        SelectEditText edit = (SelectEditText) find(main.getWindow().getDecorView(), text);
        assertTrue(edit.isShown());
        assertEquals("", box(main));

        // A tap at the start of the first line, on "kitten".
        float x = edit.getTotalPaddingLeft() + 1;
        // One pixel inside the total padding lands on the first character of the first line.
        float y = edit.getTotalPaddingTop() + 1;
        // Down and up at the same point, 50 ms apart, form a tap rather than a long press or drag.
        long down = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(shows(main, "a young cat"));
        assertEquals("kitten", box(main));

        ViewGroup selectLayout = main.findViewById(R.id.selectLayout);
        // Closing removes the editor from selectLayout entirely, leaving it with no children.
        selectLayout.findViewById(R.id.btn_close).performClick();
        assertEquals(0, selectLayout.getChildCount());
    }

    @Test
    public void sharedLongSingleWordIsLookedUpNotSelected() {
        // A single word with no spaces is looked up even though it is long. It isn't in the
        // dictionary, so the no-result text shows and no select editor is added.
        Main main = start(send("pneumonoultramicroscopic"));
        assertTrue(shows(main, main.getString(R.string.no_result)));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.selectLayout)).getChildCount());
    }

    @Test
    public void floatingWindowIsPlacedByExtrasAndClosesOnOutsideTaps() {
        // Each extra sets one layout parameter of the container, and EXTRA_FULLSCREEN sets the
        // window's FLAG_FULLSCREEN.
        Main main = start(window("colordict.intent.action.SEARCH", "apple")
                .putExtra("EXTRA_HEIGHT", 300).putExtra("EXTRA_WIDTH", 400)
                .putExtra("EXTRA_GRAVITY", Gravity.BOTTOM).putExtra("EXTRA_MARGIN_LEFT", 1)
                .putExtra("EXTRA_MARGIN_RIGHT", 2).putExtra("EXTRA_MARGIN_TOP", 3)
                .putExtra("EXTRA_MARGIN_BOTTOM", 5).putExtra("EXTRA_FULLSCREEN", true));
        assertTrue(shows(main, "a round fruit"));
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) main.findViewById(R.id.container).getLayoutParams();
        // The string joins height, width, gravity and the left, right, top and bottom margins; 80
        // is the value of Gravity.BOTTOM passed above.
        assertEquals("300 400 80 1 2 3 5", lp.height + " " + lp.width + " " + lp.gravity + " "
                + lp.leftMargin + " " + lp.rightMargin + " " + lp.topMargin + " " + lp.bottomMargin);
        assertTrue((main.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A floating window shows no tabs: either it has no action bar or that bar isn't in tab
        // mode.
        assertTrue(main.getActionBar() == null
                || main.getActionBar().getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS);
        // A click on the result itself must not close the window; the click on the background
        // below does.
        find(main.getWindow().getDecorView(), "a round fruit").performClick();
        assertFalse(main.isFinishing());
        main.findViewById(R.id.background).performClick();
        assertTrue(main.isFinishing());

        Main other = Host.launch(window("colordict.intent.action.SEARCH", "kitten")).get();
        assertTrue(shows(other, "a young cat"));
        lp = (FrameLayout.LayoutParams) other.findViewById(R.id.container).getLayoutParams();
        // Without the extras, the container fills its parent (-1 is MATCH_PARENT) with gravity 48,
        // which is Gravity.TOP, and a default bottom margin of 4 dp. At density 1.5 that is (int)
        // 6.0 = 6 px.
        int margin = (int) (4 * other.getResources().getDisplayMetrics().density);
        assertEquals("-1 -1 48 " + margin, lp.height + " " + lp.width + " " + lp.gravity + " "
                + lp.bottomMargin);
        assertFalse((other.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A long click on the background also finishes the window; performLongClick returns true
        // because the click is handled.
        assertTrue(other.findViewById(R.id.background).performLongClick());
        assertTrue(other.isFinishing());
    }

    @Test
    public void floatingWindowShownWhileIndexingSearchesAfterwards() {
        // Launched without start, so the dictionary is still unindexed: the indexing view shows,
        // yet the query is already in the box.
        Main main = Host.launch(window("colordict.intent.action.SEARCH", "kitten")).get();
        assertTrue(main.findViewById(R.id.indexing).isShown());
        assertEquals("kitten", box(main));
        Host.runIndexing(main);
        wikipediaOff();
        assertFalse(main.findViewById(R.id.indexing).isShown());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.btn_search).performClick();
        assertTrue(shows(main, "a young cat"));
    }

    @Test
    public void launchButtonOpensTheFullAppWithTheQuery() {
        Main main = start(window("colordict.intent.action.SEARCH", "apple"));
        assertTrue(shows(main, "a round fruit"));
        main.findViewById(R.id.btn_launch).performClick();
        // The launch button starts the platform's ACTION_SEARCH with the word in the "query"
        // extra. Launching that intent gives the full app with tabs, which already shows the
        // meaning.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.SEARCH", started.getAction());
        assertEquals("apple", started.getStringExtra("query"));
        Main full = Host.launch(started).get();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, full.getActionBar().getNavigationMode());
        assertTrue(shows(full, "a round fruit"));
    }

    @Test
    public void pickedMeaningIsReturnedToTheCaller() {
        // With PICK_RESULT, clicking a meaning ends the activity with RESULT_OK, the word in
        // EXTRA_SUBJECT and the meaning text in EXTRA_TEXT.
        Main main = start(window("colordict.intent.action.PICK_RESULT", "kitten"));
        assertTrue(shows(main, "a young cat"));
        find(main.getWindow().getDecorView(), "a young cat").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        Intent result = shadowOf(main).getResultIntent();
        assertEquals("kitten", result.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("a young cat", result.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(main.isFinishing());
    }
}
