/*
 * Runs the app against a three-synset WordNet database that WordNetFiles writes into the "dict"
 * folder under the dictionary data. "good" and "goodness" share a noun synset, and the adjectives
 * "good" and "bad" name each other as antonyms. Before each test, start() writes the files,
 * launches Main and runs indexing. The tests check that indexing built index.sense.cdi and listed
 * the dictionary, that a search shows each part of speech with its synonyms, example and antonym,
 * and that typing a prefix lists the matching words.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.DictInfo;

import dict.index.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class WordNetTest {
    ActivityController<Main> main;

    @Before
    public void start() throws Exception {
        WordNetFiles.write(new File(Host.dictData(), "dict"), new String[][] {
                {"n", "good goodness", "moral excellence or admirableness", null},
                {"a", "good", "having desirable or positive qualities; \"a good report card\"", "2"},
                {"a", "bad", "having undesirable or negative qualities", "1"}});
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
    }

    @Test
    public void startIndexesTheWordNetFiles() {
        // Indexing writes its .cdi next to index.sense.
        assertTrue(new File(Host.dictData(), "dict/index.sense.cdi").exists());
        String rows = "";
        for (DictInfo dict : DictManager.getInstance(Host.context()).getDictList()) {
            // Each listed dictionary is reduced to "type name option;", so a single contains()
            // finds the WordNet row.
            rows += dict.type + " " + dict.name + " " + dict.option + ";";
        }
        assertTrue(rows, rows.contains("4 English Wordnet wordnet;"));
    }

    @Test
    public void lookupShowsEachPartOfSpeech() {
        type("good");
        main.get().findViewById(R.id.btn_search).performClick();
        // "ant : bad" is the last expected line, so waiting for it means the whole article has
        // been drawn before the screen is read.
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("ant : bad"), 10000));
        String screen = Host.screenText(main.get());
        // The part of the gloss after ";" shows as its own example line without the quotes. The
        // noun comes before the adjective.
        assertTrue(screen, screen.contains("English Wordnet\n"
                + "noun\nmoral excellence or admirableness\nsyn : good, goodness\n"
                + "adjective\nhaving desirable or positive qualities\na good report card\n"
                + "syn : good\nant : bad"));
    }

    @Test
    public void prefixSuggestsWordNetWords() {
        // "bad" is the first line of index.sense.
        for (String prefix : new String[] {"b", "bad", "go"}) {
            type(prefix);
            // "go" matches both "good" and "goodness", shown in sorted order below the typed text.
            String expected = prefix.equals("go") ? "good\ngoodness" : "bad";
            assertTrue(prefix, Host.waitFor(() -> Host.screenText(main.get())
                    .contains(prefix + "\n" + expected), 5000));
        }
    }

    void type(String word) {
        EditText edit = main.get().findViewById(R.id.edit);
        edit.setText(word);
        // Entering text must bring up the search button, which lookupShowsEachPartOfSpeech then
        // clicks.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_search).getVisibility());
    }
}
