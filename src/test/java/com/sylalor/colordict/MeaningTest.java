/*
 * Robolectric tests, run under HostApp, of how Main shows a looked-up word. Before each test,
 * seven StarDict dictionaries that all define apple are written with different type letters; one
 * of them sits in a subfolder with a page. A speech recognizer is registered, then Main is
 * launched and indexing runs. Tests type, tap or share words and wait in real time through
 * Host.waitFor for blocks or texts. They then inspect the view tree: a block is a visible
 * title-led child of the meaning layout, a row is the view tagged with a SearchEntry, and the
 * row's first child is the MeaningTextView. Started intents are read back in the order they were
 * started.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.WebViewer;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.data.LocaleSettings;
import com.sylalor.colordict.data.SearchEntry;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.SelectEditText;

import dict.index.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** What a user sees of a looked-up word and does with it, on dictionaries of each type letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MeaningTest {
    /**
     * One sample of each HTML feature checked: italics, an image from the dictionary's folder, an
     * in-app bword link and a web link.
     */
    static final String HTML = "<i>html</i> apple <img src=\"pic.png\"> <a href=\"bword://kitten\">kitten</a>"
            + " <a href=\"http://example.org/apple\">web</a>";
    ActivityController<Main> main;

    @Before
    public void start() throws Exception {
        File data = Host.dictData();
        // Every test runs in a fresh process under HostApp, so these files and their index are
        // rebuilt each time.
        StarDictFiles.write(data, "plain", "Plain", "m", new String[][] {
                {"apple", "a round <b>fruit</b>"}, {"apricot", "an orange fruit"}, {"box", "a container"},
                {"kitten", "a young cat that walks, not a box"}, {"party", "a gathering"},
                {"walk", "to go on foot"}}, new String[][] {{"pomme", "apple"}});
        StarDictFiles.write(data, "xdxf", "Xdxf", "x",
                new String[][] {{"apple", "<k>apple</k> see <kref>kitten</kref>"}}, null);
        StarDictFiles.write(data, "pango", "Pango", "g",
                new String[][] {{"apple", "<b>pango</b> apple"}}, null);
        StarDictFiles.write(data, "html", "Html", "h", new String[][] {{"apple", HTML}}, null);
        // The html dictionary's folder holds the 7-by-5 picture its img tag names; a test later
        // checks that the image span is 7 wide.
        new File(data, "html").mkdir();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png",
                new File(data, "html/pic.png"));
        StarDictFiles.write(data, "fields", "Fields", "mg",
                new String[][] {{"apple", "first field\0<b>second</b> field\0third"}}, null);
        StarDictFiles.write(data, "typed", "Typed", null,
                new String[][] {{"apple", "mtyped plain\0gtyped <b>pango</b>\0xtyped <k>xdxf</k>"}}, null);
        // The web dictionary lives in a site subfolder next to page.html, so its relative link
        // resolves against that folder.
        StarDictFiles.write(new File(data, "site"), "web", "Web", "h", new String[][] {{"apple",
                "<a href=\"page.html\">page</a> <a href=\"bword://kitten\">kitten</a>"}}, null);
        Files.write(new File(data, "site/page.html").toPath(), "<p>page</p>".getBytes(StandardCharsets.UTF_8));
        // Without a matching activity Main would have no recognizer; the speak test clicks the
        // search box's speak button and expects this one to be asked.
        shadowOf(Host.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), resolveInfo("recognizer"));
        // Indexing finishes before any test, so suggestions and lookups find all seven
        // dictionaries.
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
        // The built-in Wikipedia dictionary would ask the network.
        LocaleSettings.getInstance(Host.context()).setEnabled(0, false);
    }

    @Test
    public void typingSuggestsIndexedWordsAndAPickedOneIsLookedUp() {
        // A dictionary that lost its .cdi suggests nothing; the others still do.
        assertTrue(new File(Host.dictData(), "xdxf.cdi").delete());
        ((EditText) main.get().findViewById(R.id.edit)).setText("ap");
        ListView list = main.get().findViewById(android.R.id.list);
        // For "ap", apple and apricot each give one suggestion row, merged across dictionaries.
        assertTrue(Host.waitFor(() -> list.getCount() == 2, 10000));
        Cursor apple = (Cursor) list.getItemAtPosition(0);
        assertEquals("apple", apple.getString(apple.getColumnIndex("word")));
        String dicts = apple.getString(apple.getColumnIndex("dicts"));
        // The dicts column lists the dictionaries that have the word; Xdxf must be absent because
        // its index file was deleted.
        assertTrue(dicts, dicts.contains("Plain") && dicts.contains("Typed") && !dicts.contains("Xdxf"));
        // Position 1 is apricot, which only the plain dictionary defines.
        list.performItemClick(null, 1, 1);
        assertTrue(Host.waitFor(() -> screen().contains("an orange fruit"), 15000));
    }

    @Test
    public void aLookedUpWordShowsEachDictionarysBlockRenderedByItsTypeLetters() {
        lookUp("apple", 7);
        // The expected order is the dictionary manager's list, keeping only entries of type 1.
        // Each block's border colour must be that dictionary's colour masked by the same constant
        // the app uses.
        List<String> order = new ArrayList<>();
        for (DictInfo dict : DictManager.getInstance(Host.context()).getDictList()) {
            if (dict.type == 1) {
                order.add(dict.name);
                GradientDrawable border = (GradientDrawable) section(dict.name).getBackground();
                assertEquals(0x58ffffff & dict.color, border.getColor().getDefaultColor());
            }
        }
        List<String> titles = new ArrayList<>();
        sections().forEach(section -> titles.add(((TextView) section.getChildAt(0)).getText().toString()));
        assertEquals(order, titles);
        // m shows markup as it is; x, g and h are parsed.
        assertEquals("a round <b>fruit</b>", text("Plain"));
        assertEquals("apple see kitten", text("Xdxf"));
        assertTrue(spanOn(meaning("Xdxf"), "apple", StyleSpan.class));
        assertNotNull(link(meaning("Xdxf"), "bword://kitten"));
        assertEquals("pango apple", text("Pango"));
        assertTrue(spanOn(meaning("Pango"), "pango", StyleSpan.class));
        // The image becomes a single non-word character, hence the \W between apple and kitten.
        assertTrue(text("Html"), text("Html").matches("html apple \\W kitten web"));
        // The range 0 to 100 covers the whole short text.
        ImageSpan[] images = ((Spanned) meaning("Html").getText()).getSpans(0, 100, ImageSpan.class);
        assertEquals(7, ((BitmapDrawable) images[0].getDrawable()).getIntrinsicWidth());
        assertNotNull(link(meaning("Html"), "http://example.org/apple"));
        // Several fields each show, extra ones as plain text; without sametypesequence each
        // field names its own type.
        assertEquals("first field\nsecond field\nthird", text("Fields"));
        assertTrue(spanOn(meaning("Fields"), "second", StyleSpan.class));
        // Each field starts with its own type letter, which is stripped before rendering.
        assertEquals("typed plain\ntyped pango\ntyped xdxf", text("Typed"));
        assertTrue(spanOn(meaning("Typed"), "pango", StyleSpan.class));
        assertTrue(spanOn(meaning("Typed"), "xdxf", StyleSpan.class));
        // The lookup also records the word in the history table.
        Cursor history = new DictionaryStore(Host.context()).getHistory();
        assertTrue(history.moveToFirst());
        assertEquals("apple", history.getString(history.getColumnIndex("word")));
    }

    @Test
    public void linksInAMeaningLookUpWordsAndOpenPages() {
        lookUp("apple", 7);
        MeaningTextView html = meaning("Html");
        // A web link starts WebViewer with the URL as its data.
        link(html, "http://example.org/apple").onClick(html);
        assertStarted(WebViewer.class.getName(), "http://example.org/apple");
        // A bword link starts Main again; delivering that intent to the running Main as a new
        // intent performs the search for kitten.
        link(meaning("Xdxf"), "bword://kitten").onClick(meaning("Xdxf"));
        Intent search = started();
        assertEquals(Main.class.getName(), search.getComponent().getClassName());
        main.pause().newIntent(search).resume();
        assertTrue(Host.waitFor(() -> screen().contains("a young cat"), 15000));
    }

    @Test
    public void htmlViewShowsHtmlInAWebViewWhoseLinksOpenPagesAndWords() {
        // Setting html_view to "1" makes html dictionaries render in a WebView instead of a text
        // view.
        prefs().edit().putString("html_view", "1").commit();
        lookUp("apple", 7);
        WebView web = (WebView) row("Web").getChildAt(0);
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        // The base URL is the dictionary's own folder with a trailing slash, so page.html resolves
        // next to it.
        assertEquals("file://" + new File(Host.dictData(), "site").getAbsolutePath() + "/", load.baseUrl);
        assertTrue(load.data.startsWith("<a href=\"page.html\">"));
        // The client takes over file links (returning true) and opens them in WebViewer; bword
        // links start a search with the word in the query extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, load.baseUrl + "page.html"));
        assertStarted(WebViewer.class.getName(), load.baseUrl + "page.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bword://kitten");
        assertEquals("kitten", started().getStringExtra("query"));
        // A bword word that is not valid percent-encoding must still be handled, returning true,
        // without throwing.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bword://100%"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: touches find words
    public void aMeaningsMenuCopiesSharesAndSearchesTheTappedWord() {
        lookUp("kitten", 1);
        View row = row("Plain");
        // Copy puts the headword, a newline and the meaning text on the clipboard.
        contextItem(row, R.id.copy_to_clipboard);
        ClipboardManager clipboard = (ClipboardManager) Host.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kitten\na young cat that walks, not a box", clipboard.getText().toString());
        contextItem(row, R.id.share);
        // Share wraps its intent in a chooser; the inner intent carries the meaning as text and
        // the headword as subject.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a young cat that walks, not a box", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("kitten", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // A tapped word is marked and goes to the search box; the menu then offers to search it.
        tap(meaning("Plain"), "box");
        assertEquals("box", ((EditText) main.get().findViewById(R.id.edit)).getText().toString());
        assertTrue(spanOn(meaning("Plain"), "box", BackgroundColorSpan.class));
        contextItem(row, R.id.search_word);
        assertTrue(Host.waitFor(() -> screen().contains("a container"), 15000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: touches find words
    public void selectWordOpensTheEditorWhereATappedWordIsLookedUpByItsStem() {
        lookUp("kitten", 1);
        // select_word shows an editor inside the select layout, holding the meaning's plain text.
        contextItem(row("Plain"), R.id.select_word);
        SelectEditText editor = (SelectEditText) find(main.get().findViewById(R.id.selectLayout),
                v -> v instanceof SelectEditText);
        assertEquals("a young cat that walks, not a box", editor.getText().toString());
        // The editor has no layout before a layout pass, and tap needs one to compute coordinates.
        assertTrue(Host.waitFor(() -> editor.getLayout() != null, 5000));
        // walks is not a headword; the lookup strips it to walk, whose meaning must show.
        tap(editor, "walks");
        assertTrue(Host.waitFor(() -> screen().contains("to go on foot"), 15000));
    }

    @Test
    public void speakButtonsSpeakTheHeadwordAndTheSearchBoxListens() throws Exception {
        // The engine speaks English but lacks the US voice data, which its installer offers.
        TextToSpeech engine = new TextToSpeech(Host.context(), status -> { }) {
            @Override
            public int isLanguageAvailable(Locale locale) {
                return Locale.US.equals(locale) ? LANG_MISSING_DATA : LANG_COUNTRY_AVAILABLE;
            }
        };
        // Main keeps its engine in a private field. The engine Main created first receives a
        // successful init so Main treats speech as ready, and then the test engine replaces it.
        Field tts = Main.class.getDeclaredField("tts");
        tts.setAccessible(true);
        shadowOf((TextToSpeech) tts.get(main.get())).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.set(main.get(), engine);
        shadowOf(Host.context().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"), resolveInfo("voices"));
        lookUp("kitten", 1);
        // Clicking the row around the british button speaks in plain English. The british button
        // switches to the UK locale. The american button, whose voice data is missing, starts the
        // installer instead of speaking.
        View british = row("Plain").findViewById(R.id.british);
        ((View) british.getParent()).performClick();
        assertEquals("kitten", shadowOf(engine).getLastSpokenText());
        assertEquals("en", shadowOf(engine).getCurrentLanguage().toString());
        british.performClick();
        assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
        row("Plain").findViewById(R.id.american).performClick();
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", started().getAction());

        // The search box's speak button asks the recognizer for a result; the first result,
        // trimmed, becomes the searched word, here box.
        main.get().findViewById(R.id.btn_speak).performClick();
        ShadowActivity.IntentForResult listen = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.intent.getAction());
        assertEquals(101, listen.requestCode);
        shadowOf(main.get()).receiveResult(listen.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(" box ", "fox"))));
        assertTrue(Host.waitFor(() -> screen().contains("a container"), 15000));
    }

    @Test
    public void aSharedWordIsLookedUpByTheFirstSuffixStrippingThatLeavesAKnownWord() {
        // Each pair is the shared text and the word expected in the search box. Trailing
        // punctuation is dropped and case is kept, as Pommes gives Pomme. The first suffix
        // stripping that leaves a known word wins: walked becomes walk, and parties changes ies to
        // y for party. zebras has no known form, so it stays as shared.
        String[][] cases = {{"apple", "apple"}, {"walked", "walk"}, {"parties", "party"},
                {"kitten,", "kitten"}, {"Pommes", "Pomme"}, {"zebras", "zebras"}, {"boxes", "box"}};
        for (String[] c : cases) {
            share(c[0]);
            assertEquals(c[0], c[1], ((EditText) main.get().findViewById(R.id.edit)).getText().toString());
        }
        assertTrue(Host.waitFor(() -> screen().contains("a container"), 15000));
    }

    /**
     * Sends text as another app's share would and delivers it to the running Main as a new intent.
     */
    void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setClass(Host.context(), Main.class);
        main.pause().newIntent(send).resume();
    }

    /**
     * Waits until exactly the given number of blocks shows; on failure the assertion message is
     * the whole screen text.
     */
    void lookUp(String word, int blocks) {
        ((EditText) main.get().findViewById(R.id.edit)).setText(word);
        main.get().findViewById(R.id.btn_search).performClick();
        assertTrue(screen(), Host.waitFor(() -> sections().size() == blocks, 15000));
    }

    String screen() {
        return Host.screenText(main.get());
    }

    /**
     * Each call consumes the next started activity intent, so successive calls see the starts in
     * order.
     */
    Intent started() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Class name and data are compared as one string so that a failure shows both.
     */
    Intent assertStarted(String activity, String data) {
        Intent intent = started();
        assertEquals(activity + " " + data, intent.getComponent().getClassName() + " " + intent.getDataString());
        return intent;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Host.context());
    }

    /**
     * A minimal resolve entry; its package and class names only let the package manager report a
     * matching activity.
     */
    static ResolveInfo resolveInfo(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host." + name;
        info.activityInfo.name = "host." + name + ".Main";
        return info;
    }

    /** The shown dictionary blocks (titled), in screen order. */
    List<LinearLayout> sections() {
        // A child counts as a block only when it is visible and its first child is a TextView, the
        // block's title.
        List<LinearLayout> sections = new ArrayList<>();
        ViewGroup layout = main.get().findViewById(R.id.meaningLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getChildAt(0) instanceof TextView) {
                sections.add((LinearLayout) child);
            }
        }
        return sections;
    }

    LinearLayout section(String dictName) {
        for (LinearLayout section : sections()) {
            if (dictName.equals(((TextView) section.getChildAt(0)).getText().toString())) {
                return section;
            }
        }
        throw new AssertionError("no block of " + dictName + " in\n" + screen());
    }

    /** The first meaning's row: the content, then the speak and "more" buttons. */
    LinearLayout row(String dictName) {
        // The first view tagged with a SearchEntry, found depth-first inside the named block.
        return (LinearLayout) find(section(dictName), v -> v.getTag() instanceof SearchEntry);
    }

    MeaningTextView meaning(String dictName) {
        return (MeaningTextView) row(dictName).getChildAt(0);
    }

    String text(String dictName) {
        return meaning(dictName).getText().toString();
    }

    /**
     * Any span of the given kind that overlaps the first occurrence of the word counts.
     */
    static boolean spanOn(TextView view, String word, Class<?> kind) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        return text.getSpans(at, at + word.length(), kind).length > 0;
    }

    /**
     * Returns the first URLSpan whose URL equals the given one exactly, or null when none does.
     */
    static ClickableSpan link(TextView view, String url) {
        Spanned text = (Spanned) view.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().equals(url)) {
                return span;
            }
        }
        return null;
    }

    /**
     * Depth-first search with the parent tested before its children; the first match wins, and
     * null means nothing matched.
     */
    static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Aims at the middle of the word horizontally and 1 pixel below its line's top, with padding
     * included, so the touch lands on the word. The up event comes 50 ms after down, a tap rather
     * than a long press, and idle then runs what the tap posted.
     */
    static void tap(TextView view, String word) {
        int start = view.getText().toString().indexOf(word);
        Layout layout = view.getLayout();
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start)
                + layout.getPrimaryHorizontal(start + word.length())) / 2;
        float y = view.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(start)) + 1;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    /** Long-presses the row and picks the item from the context menu shown. */
    static void contextItem(View row, int itemId) {
        // The context menu shows as an AlertDialog whose list items are MenuItems; the item with
        // the given id is clicked, or the test fails.
        assertTrue(row.performLongClick());
        Host.idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                Host.idle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }
}
