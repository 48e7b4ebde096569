/*
 * Robolectric tests for Main's history tab: look-up counts, stars, the sort choices and their
 * persistence, clearing, sending, deleting one entry, looking an entry up again and back
 * navigation. Before each test a three-word dictionary is planted and indexed. lookUp() searches
 * from tab 0 and waits for the meaning; showHistory() switches to tab 1, and rows() renders the
 * visible rows as "* word (n)". addRow() and starOf() bypass the UI and write to or read the
 * "history" table through DictManager.getWritableDb, so tests can set counts, stars and times
 * directly.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;

import dict.index.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HistoryTabTest {
    /**
     * Reassigned by the persistence test, which relaunches Main to check that the sort choice
     * survives.
     */
    ActivityController<Main> main;

    @Before
    public void start() throws Exception {
        // Three words give the ordering tests distinct entries and meanings to wait for.
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"apple", "a round fruit"}, {"kitten", "a young cat"},
                        {"pear", "a green fruit"}}, null);
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
    }

    @Test
    public void listsLookedUpWordsWithCountsAndStars() {
        lookUp("kitten", "a young cat");
        lookUp("apple", "a round fruit");
        lookUp("kitten", "a young cat");
        showHistory();
        // Kitten was looked up twice and most recently, so it leads with (2) under the default
        // order.
        assertEquals(Arrays.asList("kitten (2)", "apple (1)"), rows());
    }

    @Test
    public void sortChoiceReordersTheListAndPersists() {
        lookUp("apple", "a round fruit");
        lookUp("pear", "a green fruit");
        showHistory();
        // Under the default recent-first order pear, looked up last, comes first.
        assertEquals(Arrays.asList("pear (1)", "apple (1)"), rows());
        // Choice 4 is the alphabetical sort in sortOrders' table; the relaunched Main must still
        // use it.
        sortBy(4);
        assertEquals(Arrays.asList("apple (1)", "pear (1)"), rows());
        main.pause().stop().destroy();
        main = Host.launch(Host.launcher(null));
        showHistory();
        assertEquals(Arrays.asList("apple (1)", "pear (1)"), rows());
    }

    @Test
    public void sortOrders() {
        // Rows are inserted straight into the table; "updates" orders recency, so date (400) is
        // newest and Banana (100) oldest.
        addRow("cherry", 2, false, 300);
        addRow("Banana", 5, true, 100);
        addRow("apple", 1, false, 200);
        addRow("date", 3, true, 400);
        showHistory();
        String[][] expected = {
                {"date", "cherry", "apple", "Banana"},  // recent first
                {"Banana", "date", "apple", "cherry"},  // starred first, then by word
                {"Banana", "date", "cherry", "apple"},  // most searched first
                {"apple", "cherry", "date", "Banana"},  // least searched first
                {"apple", "Banana", "cherry", "date"}}; // alphabetically, case aside
        // The choice index follows the sort dialog's item order: for 1, the starred Banana and
        // date come first, then apple and cherry, each group by word.
        for (int which = 0; which < expected.length; which++) {
            sortBy(which);
            List<String> words = new ArrayList<>();
            for (String row : rows()) {
                // Strips the leading star mark and the trailing count, so only words are compared.
                words.add(row.replaceAll("^\\* | \\(\\d+\\)$", ""));
            }
            assertEquals("sort " + which, Arrays.asList(expected[which]), words);
        }
    }

    @Test
    public void clearKeepsStarredWordsAfterConfirmation() {
        lookUp("kitten", "a young cat");
        lookUp("apple", "a round fruit");
        showHistory();
        // Apple is starred before clearing so that the clear has a starred word to keep.
        row("apple").findViewById(R.id.star).performClick();
        menu(R.id.clear);
        // The negative button cancels, so both rows must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        Host.idle();
        assertEquals(Arrays.asList("* apple (1)", "kitten (1)"), rows());
        menu(R.id.clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        Host.idle();
        // The positive button clears every row except the starred one.
        assertEquals(Arrays.asList("* apple (1)"), rows());
    }

    @Test
    public void sendPassesTheListToAChooser() {
        showHistory();
        // With empty history, send starts nothing.
        menu(R.id.send);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        lookUp("kitten", "a young cat");
        lookUp("apple", "a round fruit");
        showHistory();
        row("kitten").findViewById(R.id.star).performClick();
        menu(R.id.send);
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Each word takes one line ending in a newline, and a starred word is prefixed by a star
        // character and a space.
        assertEquals("apple\n\u2605 kitten\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensDictionariesAndSettings() {
        showHistory();
        menu(R.id.dicts);
        assertEquals(Dicts.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.settings);
        assertEquals(Settings.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starToggles() {
        lookUp("apple", "a round fruit");
        showHistory();
        row("apple").findViewById(R.id.star).performClick();
        Host.idle();
        assertEquals(Arrays.asList("* apple (1)"), rows());
        assertEquals(1, starOf("apple"));
        row("apple").findViewById(R.id.star).performClick();
        Host.idle();
        assertEquals(Arrays.asList("apple (1)"), rows());
        assertEquals(0, starOf("apple"));
    }

    @Test
    public void contextMenuDeletesOneEntry() {
        lookUp("kitten", "a young cat");
        lookUp("apple", "a round fruit");
        showHistory();
        // A long press opens a dialog whose first item deletes that word.
        row("kitten").performLongClick();
        Host.idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete \"kitten\"", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        Host.idle();
        assertEquals(Arrays.asList("apple (1)"), rows());
    }

    @Test
    public void tappingAnEntryLooksItUpAgain() {
        lookUp("apple", "a round fruit");
        lookUp("kitten", "a young cat");
        showHistory();
        ListView list = historyList();
        View apple = row("apple");
        // The position comes from the row view itself; the id passed is 0.
        list.performItemClick(apple, list.getPositionForView(apple), 0);
        Host.idle();
        // Tapping returns to tab 0, puts the word in the field and counts another lookup, so apple
        // becomes (2) and, being newest, first.
        assertEquals(0, main.get().getActionBar().getSelectedNavigationIndex());
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a round fruit"), 5000));
        assertEquals("apple", ((EditText) main.get().findViewById(R.id.edit)).getText().toString());
        showHistory();
        assertEquals(Arrays.asList("apple (2)", "kitten (1)"), rows());
    }

    @Test
    public void reshownTabListsNewLookups() {
        lookUp("apple", "a round fruit");
        showHistory();
        assertEquals(Arrays.asList("apple (1)"), rows());
        lookUp("pear", "a green fruit");
        showHistory();
        // Showing the tab again reloads it, so pear appears first.
        assertEquals(Arrays.asList("pear (1)", "apple (1)"), rows());
    }

    @Test
    public void backWithoutInputLeavesHistoryThenTheApp() {
        showHistory();
        // The first back from history returns to tab 0 without finishing; the second finishes
        // Main.
        back();
        assertEquals(0, main.get().getActionBar().getSelectedNavigationIndex());
        assertFalse(main.get().isFinishing());
        back();
        assertTrue(main.get().isFinishing());
    }

    void lookUp(String word, String meaning) {
        // Always switches to tab 0 first, where the search field and button live.
        main.get().getActionBar().selectTab(main.get().getActionBar().getTabAt(0));
        Host.idle();
        EditText edit = main.get().findViewById(R.id.edit);
        edit.setText(word);
        main.get().findViewById(R.id.btn_search).performClick();
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains(meaning), 5000));
    }

    void showHistory() {
        main.get().getActionBar().selectTab(main.get().getActionBar().getTabAt(1));
        Host.idle();
    }

    void menu(int id) {
        // clickMenuItem returns whether the item was handled, so an unhandled id fails here.
        assertTrue(shadowOf(main.get()).clickMenuItem(id));
        Host.idle();
    }

    void sortBy(int which) {
        menu(R.id.sort);
        // which is the item's position in the sort dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Host.idle();
    }

    void back() {
        // Both the down and the up event are dispatched, so the key reaches back handling as a
        // full press.
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    ListView historyList() {
        // The history fragment is found by its tag, "history".
        return main.get().getFragmentManager().findFragmentByTag("history").getView()
                .findViewById(R.id.list);
    }

    /** Each row as "word (times)", starred rows with "* " before. */
    List<String> rows() {
        ListView list = historyList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add((((CheckBox) row.findViewById(R.id.star)).isChecked() ? "* " : "")
                    + ((TextView) row.findViewById(R.id.word)).getText() + " "
                    + ((TextView) row.findViewById(R.id.times)).getText());
        }
        return rows;
    }

    View row(String word) {
        ListView list = historyList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (word.equals(((TextView) row.findViewById(R.id.word)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the rows that were present.
        throw new AssertionError(word + " not in " + rows());
    }

    void addRow(String word, int times, boolean star, long updates) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("times", times);
        // The star is stored from a boolean; starOf() reads it back as the int 1 or 0.
        values.put("star", star);
        values.put("updates", updates);
        DictManager.getWritableDb(Host.context()).insert("history", null, values);
    }

    int starOf(String word) {
        try (Cursor c = DictManager.getWritableDb(Host.context()).query(
                "history", new String[] {"star"}, "word = ?", new String[] {word},
                null, null, null)) {
            // The word must exist: with no row, moveToFirst is false and getInt throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
