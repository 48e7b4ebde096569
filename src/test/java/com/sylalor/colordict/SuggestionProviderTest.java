/*
 * Queries ColorDictProvider through the ContentResolver the way another app's search would. Each
 * request is a content URI of the form BASE plus search_suggest_query or search_suggest_shortcut,
 * with the typed text as the last path segment. index() writes and loads two StarDict
 * dictionaries: "tiny" has seventeen words, and "odd" has an .ifo that disagrees with its index
 * size. It then loads the dictionary list and creates the provider under its authority. rows()
 * flattens each cursor row into "id word | dictionary name | fourth column" for comparison, and
 * the tests cover prefix and exact matching, the row cap, MIME types and the calls the provider
 * refuses.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sylalor.colordict.data.ColorDictProvider;
import com.sylalor.colordict.data.StarDictDictionary;

import dict.index.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/** Search suggestions that other apps ask the provider for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SuggestionProviderTest {
    /**
     * The authority here must match the one passed to create() below; the resolver routes BASE
     * URIs to the provider through it.
     */
    static final String BASE = "content://com.sylalor.colordict.colordictprovider/";
    ContentResolver resolver;

    @Before
    public void index() throws Exception {
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[] {"apple", "a round fruit"});
        entries.add(new String[] {"apricot", "an orange fruit"});
        entries.add(new String[] {"kitten", "a young cat"});
        // The fourteen words w10 to w23 bring tiny to 17 words, more than the 15 rows a suggestion
        // query returns. Starting from 10 keeps every number two digits long, so their string
        // order matches their numeric order.
        for (int i = 10; i < 24; i++) {
            entries.add(new String[] {"w" + i, "word " + i});
        }
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                entries.toArray(new String[0][]), null);
        // Loading writes tiny.cdi, which the suggestions are served from.
        new StarDictDictionary(Host.context()).load("tiny");
        // A dictionary whose .ifo gives another index size is listed but gets no .cdi.
        StarDictFiles.write(Host.dictData(), "odd", "Odd Test", "m",
                new String[][] {{"apex", "a top"}}, null);
        // Appending idxfilesize=1 makes odd.ifo disagree with the real size of odd.idx. That is
        // why "apex" never shows up among the "AP" suggestions, although it starts with "ap".
        Files.write(new File(Host.dictData(), "odd.ifo").toPath(),
                "idxfilesize=1\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        new StarDictDictionary(Host.context()).load("odd");
        // The list is loaded only after both dictionaries are written and loaded, so it includes
        // both.
        DictManager.getInstance(Host.context()).loadDictList();
        // Registers the provider under the authority used by BASE; without this step, no provider
        // answers those URIs.
        Robolectric.buildContentProvider(ColorDictProvider.class)
                .create("com.sylalor.colordict.colordictprovider");
        resolver = Host.context().getContentResolver();
    }

    List<String> rows(String path) {
        // A null cursor is passed on as null, so a test can tell "no cursor" apart from an empty
        // list.
        Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 0 is read as a long id, and columns 1 to 3 as text.
            rows.add(cursor.getLong(0) + " " + cursor.getString(1) + " | " + cursor.getString(2)
                    + " | " + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void suggestionsListIndexedWordsStartingWithTheText() {
        // "AP" matches case-insensitively, and the ids number the rows 0 and 1 in sorted order.
        assertEquals("[0 apple | Tiny Test | apple, 1 apricot | Tiny Test | apricot]",
                rows("search_suggest_query/AP").toString());
        // With no text, every word qualifies, but only 15 of the 17 come back. The sorted order is
        // apple, apricot, kitten, w10 … w21, so row 14 is w21.
        List<String> all = rows("search_suggest_query");
        assertEquals(15, all.size());
        assertEquals("14 w21 | Tiny Test | w21", all.get(14));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE,
                resolver.getType(Uri.parse(BASE + "search_suggest_query/ap")));
    }

    @Test
    public void shortcutAnswersOnlyTheExactWord() {
        // "Kitten" matches kitten exactly once case is ignored. Note that this row's id is 1.
        assertEquals("[1 kitten | Tiny Test | kitten]",
                rows("search_suggest_shortcut/Kitten").toString());
        // The test asserts that a prefix of an indexed word ("kit") gives an empty cursor, while a
        // word that matches nothing ("zebra") gives no cursor at all.
        assertEquals("[]", rows("search_suggest_shortcut/kit").toString());
        assertNull(rows("search_suggest_shortcut/zebra"));
        assertEquals(SearchManager.SHORTCUT_MIME_TYPE,
                resolver.getType(Uri.parse(BASE + "search_suggest_shortcut/kitten")));
    }

    @Test
    public void refusesSelectionSortUnknownPathsAndChanges() {
        Uri uri = Uri.parse(BASE + "search_suggest_query/ap");
        // Passing a selection, selection arguments or a sort order is refused, and so is an
        // unknown path, for both query and getType. Each of these must throw
        // IllegalArgumentException.
        Runnable[] refused = {
            () -> resolver.query(uri, null, "word = ?", null, null),
            () -> resolver.query(uri, null, null, new String[] {"ap"}, null),
            () -> resolver.query(uri, null, null, null, "word"),
            () -> resolver.query(Uri.parse(BASE + "history"), null, null, null, null),
            () -> resolver.getType(Uri.parse(BASE + "history")),
        };
        for (Runnable call : refused) {
            try {
                call.run();
                // fail() throws AssertionError, which the catch below does not take. So a call
                // that returns normally ends the test as a failure.
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        // The provider is read-only: every change is rejected with UnsupportedOperationException,
        // whatever the values or selection.
        Runnable[] unsupported = {
            () -> resolver.insert(uri, new ContentValues()),
            () -> resolver.update(uri, new ContentValues(), null, null),
            () -> resolver.delete(uri, null, null),
        };
        for (Runnable call : unsupported) {
            try {
                call.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}
