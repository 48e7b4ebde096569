/*
 * Start-up run written as a test. System properties choose the dictionaries and an optional query;
 * the app goes through launch and indexing in Robolectric with native graphics; then the screen
 * text and a screenshot are produced. Nothing is asserted, so the run fails only if a step throws.
 */
package com.sylalor.colordict;

import com.sylalor.colordict.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in its host (README, "Start the app"): plants the dictionaries of -Ddicts=DIR,
 * launches Main with -Dquery=WORD, lets indexing finish, prints the screen's texts and saves
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String dicts = System.getProperty("dicts", "");
        // An empty dicts property leaves the dictionary folder as it is.
        if (!dicts.isEmpty()) {
            Host.plant(new File(dicts));
        }
        String query = System.getProperty("query", "");
        ActivityController<Main> main = Host.launch(Host.launcher(query.isEmpty() ? null : query));
        // runIndexing returns the indexing log lines, each printed with a prefix so it can be told
        // apart from the screen dump.
        for (String line : Host.runIndexing(main.get())) {
            System.out.println("[indexing] " + line);
        }
        if (!query.isEmpty()) {
            // The query that arrived while indexing was only put in the search box; the
            // launcher hands it on again, as a second start would.
            main.pause().newIntent(Host.launcher(query)).resume();
        }
        // Gives a lookup time to finish drawing before the screen is read.
        Host.settle(1500);
        System.out.println("[screen]\n" + Host.screenText(main.get()));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/app-start.png");
        Host.screenshot(main.get(), png);
        System.out.println("[screenshot] " + png.getAbsolutePath());
    }
}
