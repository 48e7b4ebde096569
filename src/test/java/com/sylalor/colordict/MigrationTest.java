/*
 * Robolectric tests, run under HostApp, of moving dictionaries out of an old shared folder that a
 * documents provider serves. Setup writes and loads one dictionary, stores migration status 0 and
 * serves a temporary folder as the tree. launchWithFilesInOldFolder then moves every file into
 * that folder, adds a second dictionary and launches Main, which offers the migration dialog. The
 * tests answer the dialog and the folder picker through pick, then check the status stored in
 * user_settings, the copied files and lookups.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.MigrationDialog;
import com.sylalor.colordict.data.StarDictDictionary;

import documents.FolderDocumentsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Moving the dictionaries of the old shared dictdata folder into the app's data folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MigrationTest {
    static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3Adictdata";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File oldFolder;
    ActivityController<Main> main;

    /**
     * The database predates the migration (status 0) and records "tiny", indexed (its .cdi built)
     * by the app; the documents provider serves the old shared folder.
     */
    @Before
    public void recordTiny() throws Exception {
        oldFolder = tmp.newFolder("dictdata");
        StarDictFiles.write(Host.dictData(), "tiny", "Tiny Test", "m",
                new String[][] {{"kitten", "a young cat"}}, null);
        new StarDictDictionary(Host.context()).load("tiny");
        androidx.lifecycle.AppHelpers.setMigrationStatus(Host.context(), 0);
        // The provider answers for the external storage documents authority with root id
        // primary:dictdata, so tree URIs of that authority reach the temporary folder.
        ContentProviderController.of(new FolderDocumentsProvider("primary:dictdata", oldFolder))
                .create("com.android.externalstorage.documents");
    }

    /**
     * What an update finds: the files stayed in the old folder, with one more dictionary the app
     * never indexed.
     */
    void launchWithFilesInOldFolder() throws Exception {
        // Everything setup wrote, index included, leaves the data folder, which is left empty.
        for (File file : Host.dictData().listFiles()) {
            Files.move(file.toPath(), new File(oldFolder, file.getName()).toPath());
        }
        StarDictFiles.write(new File(oldFolder, "more"), "zoo", "Zoo", "m",
                new String[][] {{"zebra", "a striped horse"}}, null);
        main = Host.launch(Host.launcher(null));
    }

    @Test
    public void pickedOldFolderIsCopiedIndexedAndLookedUp() throws Exception {
        launchWithFilesInOldFolder();
        Host.runIndexing(main.get());
        assertNotNull(dialog());
        pick(Uri.parse(TREE));
        // the copy ends by starting the index service
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedService() != null, 10000));
        // Status 1 follows a successful copy; the indexed file and the never-indexed more/zoo.dict
        // are both in the data folder, with the subfolder kept.
        assertEquals(1, status());
        assertTrue(new File(Host.dictData(), "tiny.idx").exists());
        assertTrue(new File(Host.dictData(), "more/zoo.dict").exists());
        // Indexing the copies takes in zoo, and the dialog is gone afterwards.
        Host.runIndexing(main.get());
        assertNull(dialog());
        Host.submit(main.get(), "zebra");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a striped horse"), 5000));
        Host.submit(main.get(), "kitten");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains("a young cat"), 5000));
    }

    @Test
    public void otherFoldersShowAnErrorAndThreeStopTheOffer() throws Exception {
        launchWithFilesInOldFolder();
        String error = main.get().getString(R.string.msg_error);
        // The wrong choices are another folder, a subfolder of dictdata, and dictdata on another
        // volume; each gives the error toast, and the dialog comes back until the third.
        for (String other : new String[] {"primary%3ADownload", "primary%3Adictdata%2Fmore",
                "home%3Adictdata"}) {
            assertNotNull(other, dialog());
            ShadowToast.reset();
            pick(Uri.parse("content://com.android.externalstorage.documents/tree/" + other));
            assertEquals(error, ShadowToast.getTextOfLatestToast());
        }
        // After three failures the offer stops, the status stays 0 and nothing has been copied.
        assertNull(dialog());
        assertEquals(0, status());
        assertFalse(new File(Host.dictData(), "tiny.idx").exists());
    }

    @Test
    public void threeCancelsStopTheOffer() throws Exception {
        // A negative button, a cancelled picker and Back each count as one refusal; after the
        // third, Main no longer offers.
        launchWithFilesInOldFolder();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        main.pause().stop().restart().resume();
        pick(null);
        dialog().cancel(); // Back
        Host.idle();
        main.pause().stop().restart().resume();
        assertNull(dialog());
        assertEquals(0, status());
    }

    @Test
    public void nothingToMigrateIsRecorded() {
        // Without launchWithFilesInOldFolder the dictionaries stay in the data folder, so Main
        // offers nothing and stores status 3.
        main = Host.launch(Host.launcher(null));
        assertNull(dialog());
        assertEquals(3, status());
    }

    /**
     * -1 marks a missing setting.
     */
    int status() {
        return Host.context().getSharedPreferences("user_settings", 0)
                .getInt("migration_status", -1);
    }

    /** The migration dialog if it shows. */
    AlertDialog dialog() {
        // Idles first so that a pending dialog fragment gets attached; only a MigrationDialog that
        // is showing under the tag "dialog" counts.
        Host.idle();
        Fragment dialog = main.get().getFragmentManager().findFragmentByTag("dialog");
        if (dialog instanceof MigrationDialog && ((MigrationDialog) dialog).getDialog().isShowing()) {
            return (AlertDialog) ((MigrationDialog) dialog).getDialog();
        }
        return null;
    }

    /**
     * OK on the dialog opens the folder picker over Main; the picker answers with the folder
     * (null: cancelled) and Main comes back.
     */
    void pick(Uri folder) {
        // Main is paused and stopped while the picker is on top; the result is delivered before
        // resume, in the order the system uses.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        main.pause().stop().restart();
        shadowOf(main.get()).receiveResult(request.intent,
                folder == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                folder == null ? null : new Intent().setData(folder));
        main.resume();
        Host.idle();
    }
}
