/*
 * Robolectric tests for the dictionary management screen (Dicts) and the results it shapes in
 * Main. They cover listing, colouring, disabling, deleting, removing and reindexing dictionaries,
 * fetching archives from a URL or a picked document, unpacking each archive format, the
 * download-complete broadcast and the OBB archive. Each test plants StarDict files in
 * Host.dictData(), then start() launches Main and indexes them, and openDicts() builds Dicts from
 * the intent Main fires. Helpers find rows by their visible name, drive context menus and dialogs,
 * and lookup() resumes Main, reindexes, searches "kitten" and waits for an expected meaning. The
 * fields main and dicts are filled by start() and openDicts(), so helpers that read them need
 * those calls first.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Download;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.service.IndexService;
import com.sylalor.lib.ui.ColorPicker;

import documents.FolderDocumentsProvider;
import drawables.BorderDrawable;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class DictsTest {
    /**
     * A fresh folder tree per test for built archives, served files and picked documents; JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by start(); lookup() and openDicts() read it, so they fail with a null controller if
     * start() was skipped.
     */
    ActivityController<Main> main;
    /**
     * Filled by openDicts(); names(), row(), contextItem() and enterUrl() all go through it.
     */
    ActivityController<Dicts> dicts;
    /**
     * Authority the FolderDocumentsProvider is registered under, so document URIs built with it
     * resolve to files in the temporary Download folder.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";

    @Test
    public void dictsShowsTheFolderAndTheDictionariesInOrderWithTheirColours() throws IOException {
        start("one");
        // Opening Dicts from the history tab (index 1) and keeping that intent lets the test check
        // that the menu item starts the same component from either tab.
        main.get().getActionBar().setSelectedNavigationItem(1);
        Host.idle();
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        Intent fromHistory = shadowOf(main.get()).getNextStartedActivity();
        main.get().getActionBar().setSelectedNavigationItem(0);
        openDicts();
        assertEquals(fromHistory.getComponent(), dicts.get().getIntent().getComponent());
        // The first three visible texts are the data-folder label, formatted with the dictionary
        // path, then the rows in list order.
        assertEquals(Arrays.asList(dicts.get().getString(R.string.data_folder,
                Host.dictData().getPath()), "One", "Wikipedia"),
                Host.texts(dicts.get()).subList(0, 3));
        // The first two dictionaries get blue and red.
        assertEquals(0xFF0000FF, swatch(row("One")));
        assertEquals(0xFFFF0000, swatch(row("Wikipedia")));
    }

    @Test
    public void disabledDictionaryIsLeftOutOfLookups() throws IOException {
        start("one", "two");
        openDicts();
        // Disabling greys the row and clears its swatch to 0; lookup() then waits for One's "a
        // young cat", so Two's absent "a small cat" is checked only after results have shown.
        contextItem(row("Two"), R.string.dict_disable);
        assertFalse(row("Two").isEnabled());
        assertEquals(0, swatch(row("Two")));
        assertFalse(lookup("a young cat").contains("a small cat"));

        // After re-enabling, lookup() waits for Two's meaning and then checks that One's meaning
        // is shown as well.
        contextItem(row("Two"), R.string.dict_enable);
        assertTrue(lookup("a small cat").contains("a young cat"));
    }

    @Test
    public void pickedColourFramesTheDictionarysResults() throws IOException {
        start("one");
        openDicts();
        contextItem(row("One"), R.string.dict_color);
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog()
                .findViewById(R.id.snmlib_colorpicker);
        // The picker has no size until measured and laid out, and only then do touch coordinates
        // mean anything: with 800 by 96, x = 799 and y = 48 hit the right edge at mid-height.
        picker.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 800, 96);
        long now = SystemClock.uptimeMillis();
        // Far right of the path: red.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 799, 48, 0));
        assertEquals(0xFFFF0000, swatch(row("One")));
        // The dialog is dismissed and the looper idled before the lookup, so the picked colour has
        // been applied when Main shows results.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();

        lookup("a young cat");
        List<View> views = new ArrayList<>();
        SettingsTest.collect(main.get().findViewById(R.id.meaningLayout), View.class, views);
        // Only views framed by a BorderDrawable remain; with a single dictionary the first one
        // frames its result, and its stroke must be the picked red.
        views.removeIf(view -> !(view.getBackground() instanceof BorderDrawable));
        assertEquals(0xFFFF0000,
                shadowOf((BorderDrawable) views.get(0).getBackground()).getStrokeColor());
    }

    @Test
    public void deletingADictionaryRemovesItsFilesAfterConfirmation() throws IOException {
        start("one", "two");
        openDicts();
        contextItem(row("One"), R.string.dict_delete);
        // The confirmation has not been pressed yet, so the files must still be on disk.
        assertTrue(new File(Host.dictData(), "one.idx").exists());
        press(DialogInterface.BUTTON_POSITIVE);
        // Deletion completes asynchronously, so this polls for up to 10 s until the row
        // disappears.
        assertTrue(Host.waitFor(() -> !names().contains("One"), 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each of the four StarDict files of "one" must be gone, while "two" keeps its files.
        for (String ext : new String[] {".ifo", ".idx", ".cdi", ".dict"}) {
            assertFalse(ext, new File(Host.dictData(), "one" + ext).exists());
        }
        assertTrue(new File(Host.dictData(), "two.idx").exists());
    }

    @Test
    public void removedRowComesBackWhenReindexed() throws IOException {
        start("one", "two");
        openDicts();
        // The row's remove button drops it from the list at once; its files stay.
        row("Two").findViewById(R.id.priority_up).performClick();
        assertTrue(Host.waitFor(() -> names().equals(Arrays.asList("One", "Wikipedia")), 2000));
        assertTrue(new File(Host.dictData(), "two.idx").exists());

        // Confirming reindex finishes Dicts; Main is then paused and resumed and indexing rerun,
        // so Two's files, still on disk, are listed again.
        shadowOf(dicts.get()).clickMenuItem(R.id.reindex);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dicts.get().isFinishing());
        main.pause().resume();
        Host.runIndexing(main.get());
        openDicts();
        assertEquals(3, names().size());
        assertTrue(names().contains("Two"));
    }

    @Test
    public void urlDownloadFetchesTheArchiveThenItIndexes() throws Exception {
        start();
        File archives = tmp.newFolder("archives");
        archive(new File(archives, "web.zip"), "web", "a cat from the web");
        // Serves the archives folder on port 0, which lets the server choose a free port; it is
        // stopped in finally so a failed assertion does not leave it running.
        LocalServer server = new LocalServer(tmp.newFolder("articles"), archives, 0);
        try {
            openDicts();
            assertEquals("http://", enterUrl("http://127.0.0.1:1/list.rar"));
            assertEquals(dicts.get().getString(R.string.invalid_url),
                    ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(dicts.get()).getNextStartedActivity());

            String url = "http://127.0.0.1:" + server.getPort() + "/files/web.zip";
            enterUrl(url);
            Intent intent = shadowOf(dicts.get()).getNextStartedActivity();
            assertEquals(url, intent.getDataString());
            // "ARCHIVE" marks a URL source here, while a picked file arrives as "DOCUMENT" in the
            // next test.
            assertEquals("ARCHIVE", intent.getStringExtra("KEY_TYPE"));
            download(intent, "web.zip");
        } finally {
            server.stop();
        }
        lookup("a cat from the web");
    }

    @Test
    public void pickedFileIsCopiedInThenItIndexes() throws Exception {
        File download = tmp.newFolder("Download");
        archive(new File(download, "picked.tar.gz"), "picked", "a picked cat");
        // The provider is registered before Main starts; it maps document ids under
        // "primary:Download" to the temporary folder.
        ContentProviderController.of(new FolderDocumentsProvider("primary:Download", download))
                .create(AUTHORITY);
        start();
        openDicts();
        // A null URL only opens the dialog; its neutral button then starts the system document
        // picker.
        enterUrl(null);
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent pick = shadowOf(dicts.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // A picked .rar document is refused with the invalid_file toast and starts no Download.
        shadowOf(dicts.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(AUTHORITY, "primary:Download/notes.rar")));
        assertEquals(dicts.get().getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dicts.get()).getNextStartedActivity());

        Uri picked = DocumentsContract.buildDocumentUri(AUTHORITY, "primary:Download/picked.tar.gz");
        shadowOf(dicts.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent intent = shadowOf(dicts.get()).getNextStartedActivity();
        assertEquals(picked, intent.getData());
        assertEquals("DOCUMENT", intent.getStringExtra("KEY_TYPE"));
        download(intent, "picked.tar.gz");
        lookup("a picked cat");
    }

    @Test
    public void indexServiceUnpacksEachArchiveFormat() throws Exception {
        File data = Host.dictData();
        // Archives go straight into the data folder before launch; indexing must unpack all four,
        // including the upper-case "TAR.BZ2" name and a dictionary nested in the folder "inner".
        archive(new File(data, "zp.zip"), "zp", "zip cat");
        archive(new File(data, "tr.tar"), "inner/tr", "tar cat");
        archive(new File(data, "tg.tar.gz"), "tg", "gzip cat");
        archive(new File(data, "tb.TAR.BZ2"), "tb", "bzip2 cat");
        start();
        // Waiting for the bzip2 meaning and then checking the other three works because a single
        // "kitten" lookup shows results from every dictionary.
        String shown = lookup("bzip2 cat");
        for (String cat : new String[] {"zip cat", "tar cat", "gzip cat"}) {
            assertTrue(shown, shown.contains(cat));
        }
        // The archive files are gone after unpacking, leaving ".nomedia", "inner" and one entry
        // per other dictionary; TreeSet sorts the listing so the comparison does not depend on
        // File.list order.
        assertEquals("[.nomedia, inner, tb, tg, zp]",
                new TreeSet<>(Arrays.asList(data.list())).toString());
    }

    @Test
    public void downloadCompleteBroadcastStartsIndexing() {
        // No activity is launched, so the broadcast alone must lead to IndexService being started.
        Host.context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IndexService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void obbZipIsExtractedAndIndexed() throws Exception {
        // The OBB file is placed under external storage at Android/obb/<package>/main.1.obb.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + Host.context().getPackageName() + "/main.1.obb");
        File words = tmp.newFolder("obb");
        // The OBB zip holds WordNet data and a StarDict dictionary; the lookup waits for the
        // WordNet gloss and then checks the StarDict meaning, so both must have been extracted and
        // indexed.
        WordNetFiles.write(new File(words, "dict"), new String[][] {
                {"n", "kitten kitty", "young domestic cat", null}});
        StarDictFiles.write(words, "ob", "Obb Dict", "m", new String[][] {{"kitten", "an obb cat"}},
                null);
        obb.getParentFile().mkdirs();
        zip(words, obb);
        start();
        String shown = lookup("young domestic cat");
        assertTrue(shown, shown.contains("an obb cat"));
    }

    /** Plants the named dictionaries (each has kitten), launches Main and indexes them. */
    void start(String... names) throws IOException {
        for (String name : names) {
            // Upper-cases the first letter for the bookname, so "one" is listed as "One", the name
            // that row() and names() look for.
            String bookname = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            // Only "one" means "a young cat"; every other dictionary says "a small cat", so tests
            // can tell which dictionary a result came from.
            StarDictFiles.write(Host.dictData(), name, bookname, "m", new String[][] {
                    {"kitten", name.equals("one") ? "a young cat" : "a small cat"},
                    {"apple", "a fruit"}}, null);
        }
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
    }

    void openDicts() {
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        // setup() takes Dicts through create, start and resume, so its list has laid-out child
        // rows to read.
        dicts = Robolectric.buildActivity(Dicts.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    /**
     * Reads only the list's current child views, in display order.
     */
    List<String> names() {
        ListView list = dicts.get().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    View row(String name) {
        // A missing name gives indexOf -1, and getChildAt returns null for it, so callers then
        // fail on a null row.
        return ((ListView) dicts.get().findViewById(R.id.list)).getChildAt(names().indexOf(name));
    }

    /**
     * Reads the solid colour of the row's colour button; a disabled dictionary reads 0.
     */
    static int swatch(View row) {
        GradientDrawable drawable =
                (GradientDrawable) ((ImageButton) row.findViewById(R.id.color)).getDrawable();
        return drawable.getColor().getDefaultColor();
    }

    /** Taps the row's swatch, which opens its context menu, and picks the item. */
    void contextItem(View row, int title) {
        row.findViewById(R.id.color).performClick();
        Host.idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their text against the resource string; if none matches, an
            // AssertionError carrying that text is thrown.
            if (items.getItemAtPosition(i).toString().equals(dicts.get().getString(title))) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError(dicts.get().getString(title));
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Host.idle();
    }

    /**
     * Opens the menu's download dialog, enters the URL (if any) and confirms; returns what the
     * field showed first.
     */
    String enterUrl(String url) {
        shadowOf(dicts.get()).clickMenuItem(R.id.direct_download);
        // Robolectric's showDialog calls only onCreateDialog(int); the platform calls the
        // (int, Bundle) pair that Dicts overrides, as here.
        int id = shadowOf(dicts.get()).getLastShownDialogId();
        // Reflection lets the test call the (int, Bundle) overloads with the dialog id that was
        // last shown.
        AlertDialog dialog = ReflectionHelpers.callInstanceMethod(dicts.get(), "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, null));
        ReflectionHelpers.callInstanceMethod(dicts.get(), "onPrepareDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
                ClassParameter.from(Bundle.class, null));
        // Shown after preparing, so the URL field exists and holds its prepared text.
        dialog.show();
        EditText field = dialog.findViewById(R.id.editurl);
        // Captured before any typing, so callers see the field's default text.
        String shown = field.getText().toString();
        if (url != null) {
            field.setText(url);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        return shown;
    }

    /**
     * Runs the Download screen to its end and checks the archive moved from the download folder
     * into the data folder.
     */
    static void download(Intent intent, String name) {
        // setup() starts the download; the completion text is then awaited for up to 10 s.
        ActivityController<Download> download =
                Robolectric.buildActivity(Download.class, intent).setup();
        Activity screen = download.get();
        String complete = screen.getString(R.string.download_complete, name);
        assertTrue(Host.waitFor(() -> Host.texts(screen).contains(complete), 10000));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        assertTrue(new File(Host.dictData(), name).isFile());
        // An empty download folder alongside the file in the data folder shows the archive was
        // moved there.
        assertEquals(0, new File(DictPaths.getInstance(screen).getDownloadDir()).list().length);
        // The Download screen must close itself after completing.
        assertTrue(Host.waitFor(screen::isFinishing, 5000));
    }

    /**
     * Back in Main, indexes what it found new, looks kitten up and returns the screen once the
     * expected meaning shows.
     */
    String lookup(String expected) {
        // Resuming Main and then indexing picks up dictionaries added or changed while Dicts or
        // Download was in front.
        main.pause().resume();
        Host.runIndexing(main.get());
        Host.submit(main.get(), "kitten");
        assertTrue(Host.waitFor(() -> Host.screenText(main.get()).contains(expected), 10000));
        // Extra settling lets results that arrive after the awaited one into the returned text.
        Host.settle(300);
        return Host.screenText(main.get());
    }

    /**
     * Writes an archive (format from its name) of a dictionary with one meaning of kitten; path is
     * the dictionary's name inside the archive, with an optional folder.
     */
    void archive(File out, String path, String meaning) throws IOException {
        // A new folder per archive, so the archive holds only this dictionary.
        File dir = tmp.newFolder();
        // For "inner/tr" the files go into dir/inner and are named tr; for "zp" they go into dir
        // itself.
        File sub = new File(dir, path).getParentFile();
        StarDictFiles.write(sub, new File(path).getName(), path, "m",
                new String[][] {{"kitten", meaning}}, null);
        // Lower-cased so that "tb.TAR.BZ2" still selects bzip2.
        String name = out.getName().toLowerCase();
        if (name.endsWith(".zip")) {
            zip(dir, out);
            return;
        }
        OutputStream file = new FileOutputStream(out);
        // ".gz" wraps in gzip, ".bz2" in bzip2, anything else is plain tar; closing the tar stream
        // in try-with-resources closes the compressor and the file too.
        OutputStream packed = name.endsWith(".gz") ? new GzipCompressorOutputStream(file)
                : name.endsWith(".bz2") ? new BZip2CompressorOutputStream(file) : file;
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(packed)) {
            for (String entry : entries(dir, "")) {
                File f = new File(dir, entry);
                // An entry built from the file takes its size, which must be set before its bytes
                // are written.
                tar.putArchiveEntry(new TarArchiveEntry(f, entry));
                Files.copy(f.toPath(), tar);
                tar.closeArchiveEntry();
            }
        }
    }

    /**
     * Writes every file under dir into a zip with its relative path; used by archive() and for the
     * OBB file.
     */
    static void zip(File dir, File out) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (String entry : entries(dir, "")) {
                zip.putNextEntry(new ZipEntry(entry));
                Files.copy(new File(dir, entry).toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** The files under dir, as relative paths. */
    static List<String> entries(File dir, String prefix) {
        List<String> entries = new ArrayList<>();
        // Recurses into folders, adding "folder/" to the prefix, so "inner/tr.idx" keeps its
        // folder; the order follows File.list.
        for (String name : dir.list()) {
            File file = new File(dir, name);
            if (file.isDirectory()) {
                entries.addAll(entries(file, prefix + name + "/"));
            } else {
                entries.add(prefix + name);
            }
        }
        return entries;
    }
}
