/*
 * Checks the main search tab on a fresh launch: indexing a planted dictionary, lookups of known
 * and unknown words, restoring the word after recreation, dropping a corrupt archive and clearing
 * the box. start writes the dictionary and launches Main before each test. Most tests run indexing
 * before they submit a word, because lookups need the index built first.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SearchTabTest {
    /**
     * Built fresh for each test by start. Tests call pause, resume and recreate on it to drive
     * lifecycle changes.
     */
    ActivityController<Main> main;

    @Before
    public void start() throws Exception {
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"apple", "a round fruit"}, {"kitten", "a young cat"}}, null);
        // Launched before indexing, so the first test can still see the indexing view showing.
        main = Host.launch(Host.launcher(null));
    }

    @Test
    public void startIndexesTheDictionaryInTheDataFolder() {
        assertTrue(main.get().findViewById(R.id.indexing).isShown());
        Host.runIndexing(main.get());
        assertFalse(main.get().findViewById(R.id.indexing).isShown());
        // Indexing writes a "tiny.cdi" file next to the StarDict files.
        assertTrue(new File(Host.dictData(), "tiny.cdi").exists());
        List<String> names = new ArrayList<>();
        for (DictInfo dict : DictManager.getInstance(Host.context()).getDictList()) {
            names.add(dict.name);
        }
        // The names list is the assertion message, so a failure shows which dictionaries were
        // loaded.
        assertTrue(names.toString(), names.contains("Tiny Test"));
    }

    @Test
    public void submittedWordShowsItsMeaning() {
        Host.runIndexing(main.get());
        Host.submit(main.get(), "kitten");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a young cat"), 5000));
    }

    @Test
    public void unknownWordShowsNoResult() {
        Host.runIndexing(main.get());
        Host.submit(main.get(), "zebra");
        String noResult = main.get().getString(R.string.no_result);
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains(noResult), 5000));
        // Checks that an unknown word doesn't fall back to showing another entry's meaning.
        assertFalse(Host.screenText(main.get()).contains("a round fruit"));
    }

    @Test
    public void aRestoredWordIsFilledInOnceNotAtEveryResume() {
        Host.runIndexing(main.get());
        Host.submit(main.get(), "kitten");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a young cat"), 5000));
        // Recreation restores "kitten" into the box. The later setText then checks that a plain
        // pause and resume doesn't overwrite the user's edit with the restored word.
        main.recreate();
        Host.idle();
        TextView edit = main.get().findViewById(R.id.edit);
        assertEquals("kitten", edit.getText().toString());
        edit.setText("apple");
        main.pause().resume();
        assertEquals("apple", edit.getText().toString());
    }

    @Test
    public void corruptArchiveIsDroppedSoTheNextScanFindsNothing() throws Exception {
        // Three bytes that don't form a valid gzip archive.
        Files.write(new File(Host.dictData(), "broken.tar.gz").toPath(), new byte[] {1, 2, 3});
        Host.runIndexing(main.get());
        // Both the archive and its .tmp copy are deleted, so the resume below finds nothing to
        // index and the indexing view stays hidden.
        assertFalse(new File(Host.dictData(), "broken.tar.gz").exists());
        assertFalse(new File(Host.dictData(), "broken.tar.gz.tmp").exists());
        main.pause().resume();
        assertFalse(main.get().findViewById(R.id.indexing).isShown());
    }

    @Test
    public void deleteButtonClearsTheBoxBackToTheSuggestionList() {
        Host.runIndexing(main.get());
        Host.submit(main.get(), "kitten");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a young cat"), 5000));
        // Clearing shows the suggestion list again and hides the result container.
        main.get().findViewById(R.id.btn_delete).performClick();
        Host.idle();
        assertEquals("", ((TextView) main.get().findViewById(R.id.edit)).getText().toString());
        assertTrue(main.get().findViewById(android.R.id.list).isShown());
        assertFalse(main.get().findViewById(R.id.result_container_in_search).isShown());
    }
}
