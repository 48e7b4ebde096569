/*
 * Robolectric tests of the dictionary download flow. They cover the help dialog shown when only
 * Wikipedia is present and its button to the data list, no help once another dictionary exists,
 * the data list reading archives from a local server and opening Download for a pick, the
 * no-connection state, and the related-apps button that appears only when a market app resolves
 * the search. Robolectric records started activities rather than running them, so each step builds
 * the next activity from nextStarted.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.sylalor.colordict.activity.DataList;
import com.sylalor.colordict.activity.Download;
import com.sylalor.colordict.activity.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
// A tall screen, where the Search tab shows its first screen with the download buttons.
@Config(application = HostApp.class, qualifiers = "h800dp")
public class DataListTest {
    /**
     * A fresh folder for each test, holding the server's archives and articles.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A device where a market app resolves the market search. */
    public static class MarketApp extends HostApp {
        @Override
        public void onCreate() {
            // The resolve info is registered before super.onCreate, so the package manager already
            // resolves the market intent when the app starts.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "market.app";
            info.activityInfo.name = "market.app.Search";
            shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:DictData")), info);
            super.onCreate();
        }
    }

    /** Robolectric keeps one storage folder for all tests of a class. */
    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and calls must follow the clicks in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wikipediaAloneShowsHelpWhoseButtonOpensTheList() {
        ActivityController<Main> main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
        // The help dialog may appear after indexing ends, so its arrival is polled for up to 5000
        // ms.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent intent = nextStarted();
        assertEquals(DataList.class.getName(), intent.getComponent().getClassName());
        // The extra carries only the path; no host is part of it.
        assertEquals("/a/colordict/datalist.xml", intent.getStringExtra("KEY_LISTURL"));
    }

    @Test
    public void otherDictionaryShowsNoHelp() throws Exception {
        // Writes a one-word dictionary into the data folder before launch, so Wikipedia is no
        // longer alone.
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"kitten", "a young cat"}}, null);
        ActivityController<Main> main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
        // Waiting 2000 ms gives the dialog the time it would need, so its absence means something.
        Host.settle(2000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void listShowsTheArchivesAndPickingOneOpensDownload() throws Exception {
        File archives = tmp.newFolder("archives");
        // Four empty files; the checks below expect Wordnet 3.0 and Thesaurus to be listed and
        // Other to be absent.
        for (String name : new String[] {"Wordnet 3.0.zip", "Thesaurus.tar.gz", "Other.zip",
                "Wordnet.txt"}) {
            new File(archives, name).createNewFile();
        }
        // The port is read back with getPort, not fixed, and every expected URL is built from it.
        LocalServer server = new LocalServer(tmp.newFolder("articles"), archives, 0);
        try {
            // Set before launch so the list is fetched from the local server; the property is not
            // cleared afterwards.
            System.setProperty("datalist.base.url", "http://127.0.0.1:" + server.getPort());
            ActivityController<Main> main = Host.launch(Host.launcher(null));
            // On this h800dp screen with no market app installed, only the market download button
            // is visible.
            assertFalse(main.get().findViewById(R.id.btn_relatedapps).isShown());
            View market = main.get().findViewById(R.id.btn_market);
            assertTrue(market.isShown());
            market.performClick();
            DataList list = Robolectric.buildActivity(DataList.class, nextStarted()).setup().get();
            assertTrue(Host.waitFor(() -> Host.texts(list).contains("Wordnet 3.0"), 10000));
            List<String> shown = Host.texts(list);
            assertTrue(shown.toString(), shown.contains("Thesaurus") && !shown.contains("Other"));

            ListView view = list.findViewById(R.id.list);
            // Clicks position 1; the expected download URL shows that this row is Wordnet 3.0.
            view.performItemClick(view.getChildAt(1), 1, 1);
            Intent download = nextStarted();
            assertEquals(Download.class.getName(), download.getComponent().getClassName());
            // The space in the archive's name is percent-encoded as %20.
            assertEquals("http://127.0.0.1:" + server.getPort() + "/files/Wordnet%203.0.zip",
                    download.getDataString());
            assertEquals("ZIP", download.getStringExtra("KEY_TYPE"));
            // KEY_SPLIT must be 1; the 0 default only applies when the extra is missing.
            assertEquals(1, download.getIntExtra("KEY_SPLIT", 0));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void unreachableListShowsNoConnection() {
        Intent intent = new Intent(Host.context(), DataList.class)
                .putExtra("KEY_LISTURL", "/a/colordict/datalist.xml");
        // Opens DataList straight from an intent, without going through Main.
        DataList list = Robolectric.buildActivity(DataList.class, intent).setup().get();
        String noConnection = list.getString(R.string.no_connection);
        assertTrue(Host.waitFor(() -> Host.texts(list).contains(noConnection), 10000));
        // The progress view must be hidden once the failure text is shown.
        assertFalse(list.findViewById(R.id.progress).isShown());
    }

    @Test
    @Config(application = MarketApp.class)
    public void relatedAppsOpensTheMarketSearch() {
        ActivityController<Main> main = Host.launch(Host.launcher(null));
        View related = main.get().findViewById(R.id.btn_relatedapps);
        assertTrue(related.isShown());
        related.performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent carries exactly the URI MarketApp registered, which is why a handler resolved
        // and the button was shown.
        assertEquals("market://search?q=pub:DictData", intent.getDataString());
    }
}
