/*
 * Checks that each user setting changes what Main does: font and size of meanings, HTML rendering,
 * keyboard input type, filling the box from the clipboard, volume-key paging, how links open and
 * the Wikipedia languages. Settings are written straight into the default shared preferences by
 * pref and prefOn, usually around start, which plants a plain and an HTML dictionary and indexes
 * them. submit types a word, clicks search and waits for a new meaning view. find and collect then
 * gather views of a given type under the meaning layout. A local HTTP server, reached through a
 * system property, serves the Wikipedia articles so that lookup runs offline.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.lang.Language;

import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.activity.WebViewer;
import com.sylalor.colordict.activity.WikipediaSettings;
import com.sylalor.colordict.view.MeaningTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SettingsTest {
    /**
     * A fresh folder for each test, holding the files the local server serves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by start or by tests that launch Main directly; find and submit read it.
     */
    ActivityController<Main> main;

    @Test
    public void settingsScreenShowsEachSettingAndClosesOnUp() {
        // Written before launch, so the settings screen shows it as its initial summary.
        pref("font_size", "20");
        main = Host.launch(Host.launcher(null));
        shadowOf(main.get()).clickMenuItem(R.id.settings);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), open.getComponent().getClassName());
        // Tab 1 is selected before the second click, to check that the settings item opens the
        // same screen from another tab.
        main.get().getActionBar().setSelectedNavigationItem(1);
        Host.idle();
        shadowOf(main.get()).clickMenuItem(R.id.settings);
        assertEquals(open.getComponent(), shadowOf(main.get()).getNextStartedActivity().getComponent());

        // The recorded intent is launched by hand because Robolectric only records started
        // activities.
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, open).setup();
        Settings screen = settings.get();
        for (String key : new String[] {"external_browser", "auto_complete",
                "use_volume_key_to_navigate", "auto_fill_clipboard_text"}) {
            assertNotNull(key, screen.findPreference(key));
        }
        // "Default" and "Serif" are the shown labels of the font list's values; the summary
        // follows a new value as soon as it is set.
        assertEquals("Default", summary(screen, "font"));
        assertEquals("20", summary(screen, "font_size"));
        ((ListPreference) screen.findPreference("font")).setValue("serif");
        ((ListPreference) screen.findPreference("html_view")).setValue("1");
        assertEquals("Serif", summary(screen, "font"));
        assertEquals(screen.getString(R.string.html_view_web), summary(screen, "html_view"));

        ListView list = screen.getListView();
        int policy = screen.getPreferenceScreen().findPreference("privacy_policy").getOrder();
        // The click uses the preference's order as its list position, so it relies on
        // privacy_policy sitting at that position in the list.
        list.performItemClick(null, policy, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals(screen.getString(R.string.privacy_policy_url), page.getDataString());

        // Up in the action bar finishes the settings screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    static String summary(Settings screen, String key) {
        // String.valueOf turns a null summary into "null" instead of throwing.
        return String.valueOf(screen.findPreference(key).getSummary());
    }

    @Test
    public void fontAndFontSizeShapeShownMeanings() throws IOException {
        pref("font", "monospace");
        pref("font_size", "22");
        start();
        submit("apple");
        // "apple" is only in the plain dictionary, so exactly one meaning view appears.
        MeaningTextView meaning = find(MeaningTextView.class).get(0);
        assertEquals("a round fruit", meaning.getText().toString());
        assertEquals(Typeface.MONOSPACE, meaning.getTypeface());
        // The size is stored in sp, so the expected pixel size goes through applyDimension with
        // the display's metrics; 0.01f allows for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                meaning.getResources().getDisplayMetrics()), meaning.getTextSize(), 0.01f);
    }

    @Test
    public void htmlViewChoosesWebViewForHtmlMeanings() throws IOException {
        pref("font_size", "18");
        start();
        // puppy is only in the HTML dictionary. By default its markup is rendered as styled text,
        // so the tags drop out and the text reads "a young dog more".
        submit("puppy");
        assertTrue(find(WebView.class).isEmpty());
        assertEquals("a young dog more", find(MeaningTextView.class).get(0).getText().toString());

        // With html_view "1" the same meaning is shown in a WebView whose default font size
        // follows font_size 18. A second submit of the same word still works because submit waits
        // only for views that weren't there before.
        pref("html_view", "1");
        submit("puppy");
        WebView web = find(WebView.class).get(0);
        assertEquals(18, web.getSettings().getDefaultFontSize());
        assertTrue(find(MeaningTextView.class).isEmpty());
    }

    @Test
    public void autoCompleteLetsTheKeyboardSuggestWords() {
        main = Host.launch(Host.launcher(null));
        EditText edit = main.get().findViewById(R.id.edit);
        // The box starts with TYPE_TEXT_FLAG_AUTO_COMPLETE. Once auto_complete is on, a resume
        // leaves plain TYPE_CLASS_TEXT, so the input type is read again on resume.
        assertTrue((edit.getInputType() & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0);
        prefOn("auto_complete");
        main.pause().resume();
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
    }

    @Test
    public void clipboardTextIsSearchedWhenMainStarts() throws IOException {
        start();
        ClipboardManager clipboard = (ClipboardManager) Host.context()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Among the planted words "kit" is a prefix only of "kitten", so the suggestion list ends
        // with one row.
        clipboard.setText("kit");
        EditText edit = main.get().findViewById(R.id.edit);
        // With the setting off, a full stop and restart leaves the box empty: the clipboard is
        // ignored.
        main.pause().stop().restart().resume();
        assertEquals("", edit.getText().toString());

        prefOn("auto_fill_clipboard_text");
        main.pause().stop().restart().resume();
        assertEquals("kit", edit.getText().toString());
        ListView words = main.get().findViewById(android.R.id.list);
        assertTrue(Host.waitFor(() -> words.isShown() && words.getChildCount() == 1, 10000));
        assertEquals("kitten", ((TextView) words.getChildAt(0)).getText().toString());
    }

    @Test
    public void volumeKeysPageThroughMeaningBlocks() throws IOException {
        start();
        submit("kitten");
        // Three blocks: kitten from the plain dictionary, kitten from the web dictionary, and the
        // Wikipedia section.
        ViewGroup meanings = main.get().findViewById(R.id.meaningLayout);
        // The Wikipedia section finds nothing (no network) and is hidden.
        assertTrue(Host.waitFor(() -> meanings.getChildCount() == 3
                && meanings.getChildAt(2).getVisibility() == View.GONE, 10000));
        ScrollView scroll = main.get().findViewById(R.id.resultView);
        // The scroll view is laid out by hand at 300 by 50 px so the blocks get real tops. The web
        // meaning's forty lines make the content taller than 50, so scrolling is possible.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 50);
        int first = meanings.getChildAt(0).getTop();
        int second = meanings.getChildAt(1).getTop();
        // first > 0, so a move to the first block is a real scroll away from 0.
        assertTrue(second > first && first > 0);

        // With the setting off, onKeyDown doesn't consume the key and the view stays at the top.
        assertFalse(main.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down(KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0, scroll.getScrollY());

        prefOn("use_volume_key_to_navigate");
        List<Integer> seen = new ArrayList<>();
        // Each press is consumed and moves to the next or previous block's top: down, down, down,
        // then up.
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP}) {
            assertTrue(main.get().onKeyDown(key, down(key)));
            seen.add(scroll.getScrollY());
        }
        // The hidden section is no stop, at the end nor (with its stale top) on the way up.
        assertEquals(List.of(first, second, second, first), seen);
    }

    static KeyEvent down(int code) {
        // A key-down event with just the action and code; onKeyDown needs nothing else here.
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void externalBrowserGetsLinksInsteadOfWebViewer() throws IOException {
        start();
        submit("puppy");
        MeaningTextView meaning = find(MeaningTextView.class).get(0);
        // The anchor in puppy's HTML becomes a ClickableSpan in the shown text, and the first span
        // is that link.
        ClickableSpan link = ((Spanned) meaning.getText()).getSpans(0, meaning.length(),
                ClickableSpan.class)[0];
        // Without external_browser the link opens WebViewer inside the app, with the link as its
        // data.
        link.onClick(meaning);
        Intent inApp = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://example.org/dog", inApp.getDataString());

        prefOn("external_browser");
        // The same span is clicked again and now yields an implicit ACTION_VIEW with no component,
        // so the preference is read at click time.
        link.onClick(meaning);
        Intent browser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(null, browser.getComponent());
        assertEquals("https://example.org/dog", browser.getDataString());
    }

    @Test
    public void wikipediaSettingsChooseTheLookupLanguages() throws Exception {
        start();
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        ActivityController<Dicts> dicts = Robolectric.buildActivity(Dicts.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        ListView rows = dicts.get().findViewById(R.id.list);
        View wikipediaRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            CharSequence name = ((TextView) row.findViewById(R.id.name)).getText();
            // Rows are matched by their displayed name against the Wikipedia string resource.
            if (name.toString().equals(main.get().getString(R.string.wikipedia))) {
                wikipediaRow = row;
            }
        }
        wikipediaRow.findViewById(R.id.preference).performClick();
        Intent open = shadowOf(dicts.get()).getNextStartedActivity();
        assertEquals(WikipediaSettings.class.getName(), open.getComponent().getClassName());

        ActivityController<WikipediaSettings> wiki =
                Robolectric.buildActivity(WikipediaSettings.class, open).setup();
        CheckBox second = wiki.get().findViewById(R.id.check2);
        Spinner first = wiki.get().findViewById(R.id.locale1);
        Spinner secondLanguage = wiki.get().findViewById(R.id.locale2);
        // The first language starts on and the second off; the second spinner is enabled only
        // while its box is checked.
        assertTrue(((CheckBox) wiki.get().findViewById(R.id.check1)).isChecked());
        assertFalse(second.isChecked());
        assertFalse(secondLanguage.isEnabled());
        second.performClick();
        assertTrue(secondLanguage.isEnabled());
        choose(first, "de");
        choose(secondLanguage, "fr");
        Host.idle();
        View shown = first.getSelectedView();
        // Each spinner row shows a flag image at child 0 and the language's name at child 1.
        assertEquals("German", ((TextView) ((ViewGroup) shown).getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) ((ViewGroup) shown).getChildAt(0)).getDrawable());
        wiki.pause().stop().destroy();
        dicts.pause().stop().destroy();

        File articles = tmp.newFolder("articles");
        WikipediaTest.article(articles, "Kitten", "A kitten is a young cat.");
        // Port 0 lets the server pick a free port, which getPort reads back.
        LocalServer server = new LocalServer(articles, tmp.newFolder("archives"), 0);
        // The property points the Wikipedia lookup at the local server; %s is where the article
        // title goes.
        System.setProperty("wikipedia.base.url", "http://127.0.0.1:" + server.getPort() + "/%s");
        submit("kitten");
        // One "more" row for each chosen language, German and French.
        assertTrue(Host.waitFor(() -> Host.moreRows(main.get()).size() == 2, 10000));
        server.stop();
        // The opened links name the public mobile Wikipedia page for each language, not the local
        // server.
        assertEquals(List.of("https://de.m.wikipedia.org/wiki/Kitten",
                "https://fr.m.wikipedia.org/wiki/Kitten"), Host.openMoreLinks(main.get()));
    }

    static void choose(Spinner spinner, String code) {
        // Selects the first item whose language code matches, or fails the test with the code when
        // none does.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Language) spinner.getItemAtPosition(i)).getCode().equals(code)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(code);
    }

    /** Plants a plain and an HTML dictionary, starts Main and indexes them. */
    void start() throws IOException {
        // "m" gives plain text and "h" HTML. kitten is in both dictionaries, so it yields two
        // meaning blocks, and its HTML article repeats a line forty times to make a tall block.
        StarDictFiles.write(Host.dictData(), "plain", "Plain", "m",
                new String[][] {{"kitten", "a young cat"}, {"apple", "a round fruit"}}, null);
        StarDictFiles.write(Host.dictData(), "web", "Web", "h",
                new String[][] {{"puppy", "<b>a young dog</b> <a href=\"https://example.org/dog\">more</a>"},
                        {"kitten", "<p>" + "a small cat<br>".repeat(40) + "</p>"}}, null);
        main = Host.launch(Host.launcher(null));
        Host.runIndexing(main.get());
    }

    /** Submits the word and waits for a meaning view that wasn't there before. */
    void submit(String word) {
        EditText edit = main.get().findViewById(R.id.edit);
        // Recorded before the click, so a meaning view left from an earlier submit doesn't count
        // as the new result.
        List<View> before = find(View.class);
        edit.setText(word);
        main.get().findViewById(R.id.btn_search).performClick();
        assertTrue(Host.waitFor(() -> {
            List<View> now = new ArrayList<>(find(MeaningTextView.class));
            now.addAll(find(WebView.class));
            now.removeAll(before);
            return !now.isEmpty();
        }, 10000));
        Host.settle(200);
    }

    <T extends View> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Searches only under meaningLayout, so views elsewhere on screen are never counted.
        collect(main.get().findViewById(R.id.meaningLayout), type, found);
        return found;
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // The view is checked before its children, so results come out in depth-first tree order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    static void pref(String key, String value) {
        // commit writes synchronously, so the value is stored before the activity next reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putString(key, value).commit();
    }

    static void prefOn(String key) {
        // Only ever sets true; the tests never switch a setting back off.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putBoolean(key, true).commit();
    }
}
