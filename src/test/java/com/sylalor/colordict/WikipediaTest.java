/*
 * Drives Main's search against a local HTTP server that serves three short article files from a
 * temporary folder, and checks the Wikipedia section of the result screen. Before each test,
 * start() writes the articles, starts the server and a one-word "tiny" dictionary, launches Main
 * and runs indexing; stop() shuts the server down after the test. useServer points the app at the
 * server through the wikipedia.base.url system property. The tests check that a prefix lists each
 * matching article with its text and link, and that an unknown word or an unreachable server ends
 * in the no-result text with no Wikipedia rows.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sylalor.colordict.activity.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class WikipediaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    LocalServer server;
    ActivityController<Main> main;

    /**
     * A local dictionary is written as well, so that Main has something to index before the
     * Wikipedia search runs.
     */
    @Before
    public void start() throws Exception {
        File articles = tmp.newFolder("articles");
        article(articles, "Apple", "The apple is the fruit of the apple tree.");
        article(articles, "Application", "An application is a program for a task.");
        article(articles, "Banana", "The banana is a long yellow fruit.");
        // The port the server ends up on is not fixed here; useServer reads it back with getPort.
        server = new LocalServer(articles, tmp.newFolder("archives"), 0);
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"kitten", "a young cat"}}, null);
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
    }

    @After
    public void stop() {
        server.stop();
    }

    static void article(File dir, String title, String text) throws Exception {
        // The file name gives the article title, and the file content is its text.
        Files.write(new File(dir, title + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void useServer() {
        // The %s in the URL takes the place of what is requested. The property outlives the test,
        // so unreachableServerEndsInNoResult, which skips this call, sees either no URL or one
        // left by an earlier test whose server stop() has already shut.
        System.setProperty("wikipedia.base.url", "http://127.0.0.1:" + server.getPort() + "/%s");
    }

    @Test
    public void prefixShowsEachHitWithItsLink() {
        useServer();
        Host.submit(main.get(), "appl");
        // The hits arrive asynchronously, so the test polls for up to 10000 ms until exactly the
        // two "appl" articles are listed.
        assertTrue(Host.waitFor(() -> Host.moreRows(main.get()).size() == 2, 10000));
        String screen = Host.screenText(main.get());
        assertTrue(screen, screen.contains(main.get().getString(R.string.wikipedia)));
        assertTrue(screen, screen.contains("Apple\nThe apple is the fruit of the apple tree."));
        assertTrue(screen, screen.contains("Application\nAn application is a program for a task."));
        // The Banana article's text holds "banana", so finding it absent shows that only titles
        // starting with the prefix are shown.
        assertFalse(screen, screen.contains("banana"));
        // The links point to the public mobile Wikipedia page for each title, not to the local
        // server's URL.
        assertEquals(List.of("https://en.m.wikipedia.org/wiki/Apple",
                "https://en.m.wikipedia.org/wiki/Application"), Host.openMoreLinks(main.get()));
    }

    @Test
    public void unknownWordShowsNoWikipediaHit() {
        useServer();
        Host.submit(main.get(), "zebra");
        assertNoResult();
    }

    @Test
    public void unreachableServerEndsInNoResult() {
        Host.submit(main.get(), "apple");
        assertNoResult();
    }

    /**
     * Waits for the no-result text, then settles for 300 ms so that a late hit would have had time
     * to appear before the two absence checks.
     */
    void assertNoResult() {
        String noResult = main.get().getString(R.string.no_result);
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains(noResult), 10000));
        // Without this pause, the absence checks could pass only because a hit had not arrived
        // yet.
        Host.settle(300);
        assertFalse(Host.screenText(main.get()).contains(main.get().getString(R.string.wikipedia)));
        assertTrue(Host.moreRows(main.get()).isEmpty());
    }
}
