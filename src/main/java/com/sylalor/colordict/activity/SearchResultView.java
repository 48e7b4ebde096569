/*
 * Builds one dictionary's block of results. The constructor creates a vertical container, and
 * addMeaning turns each SearchEntry into a row. The row's content is either a WebView made on the
 * main thread or a MeaningTextView holding text from convertText. Views built off the main thread
 * reach the layout through MeaningLayoutRunnable, posted on the activity's main handler. On the
 * WebView path, the worker waits on this object until MeaningWebViewLoader fills an
 * AtomicReference. showProgress and showNoResult add views directly and must run on the main
 * thread.
 */
package com.sylalor.colordict.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.archive.ArchiveUtils;
import app.search.ResultFragment;
import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictionaryTextFormatter;
import com.sylalor.colordict.data.HtmlSpanFactory;
import com.sylalor.colordict.data.PlainHtmlSpanner;
import com.sylalor.colordict.data.SearchEntry;
import com.sylalor.colordict.view.MeaningTextView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One dictionary's section in the result list. The section and each entry's views are built on
 * the calling thread; MeaningLayoutRunnable then puts them together on the main thread.
 */
public class SearchResultView {
    /**
     * These pixel sizes are shared by all instances and reset by each constructor from the same dp
     * values, so they follow the density of the latest activity.
     */
    static int sideMargin;
    static int largeMargin;
    static int smallMargin;

    final Main activity;
    final ResultFragment fragment;
    final TextToSpeech tts;
    final View.OnClickListener itemClickListener;
    /**
     * Set in PICK_RESULT mode: tapping a meaning returns it to the caller.
     */
    final boolean pickResultMode;
    /**
     * True while the progress placeholder fills the section; the first result clears it.
     */
    boolean loading;
    final LinearLayout container;

    public SearchResultView(Main activity, ResultFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.tts = activity.tts;
        this.itemClickListener = new LanguageClickListener(this);
        this.pickResultMode = activity.isPickResultMode;

        // The margins must be set before the container below, because its layout params and
        // padding read them.
        sideMargin = ArchiveUtils.dpToPx(activity, 8);
        largeMargin = ArchiveUtils.dpToPx(activity, 6);
        smallMargin = ArchiveUtils.dpToPx(activity, 2);

        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Full width with only a bottom margin, which separates this section from the next one.
        container.setLayoutParams(createMarginParams(this, LinearLayout.LayoutParams.MATCH_PARENT,
                largeMargin));
        // Keeps the border drawn by the section background clear of the rows.
        container.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
    }

    public final LinearLayout getContainer() {
        return container;
    }

    /**
     * Called off the main thread: converts every entry and posts its views.
     */
    public final void showResults(DictInfo dict, SearchEntry[] entries) {
        // run is called directly rather than posted, so the conversion stays on the caller's
        // thread.
        new ListAddRunnable(this, entries, dict).run();
    }

    /**
     * Main thread only.
     */
    public final void showProgress() {
        loading = true;
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
        progress.setPadding(sideMargin, largeMargin, sideMargin, largeMargin);
        container.addView(progress);
    }

    /**
     * Main thread only.
     */
    public final void showNoResult() {
        TextView text = new TextView(activity);
        text.setText(R.string.no_result);
        text.setPadding(sideMargin, largeMargin, sideMargin, largeMargin);
        container.addView(text);
    }

    /**
     * Does nothing until TtsInitListener has set ttsStatus to SUCCESS.
     */
    final void speak(Locale locale, String text) {
        if (activity.ttsStatus == TextToSpeech.SUCCESS) {
            // The language is set on every call because entries can ask for different locales.
            // QUEUE_FLUSH cuts off any speech still playing.
            tts.setLanguage(locale);
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * The width is used as given, the height is WRAP_CONTENT, and the only margin is at the
     * bottom.
     */
    static LinearLayout.LayoutParams createMarginParams(SearchResultView view, int width, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, bottomMargin);
        return params;
    }

    /**
     * Builds the views of one entry and posts MeaningLayoutRunnable to add them. The first entry
     * gets the dictionary name as title; a headword other than the searched word is shown as
     * subtitle.
     */
    static void addMeaning(SearchResultView view, DictInfo dict, SearchEntry entry, boolean isFirst) {
        Main activity = view.activity;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Stored on the entry so that code holding only the row's tag can also reach the entry's
        // dictionary.
        entry.dictionary = dict;

        // The context menu reads the entry from the row's tag and the meaning from its first child.
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setTag(entry);
        // Registering the row makes its long press open the fragment's context menu.
        view.fragment.registerForContextMenu(row);

        // dict.option holds one type letter per '\0'-separated field, "" when each field starts with
        // its own, or "wordnet".
        String types = dict.option == null ? "m" : dict.option;
        View content;
        // The WebView is made on the main thread while this thread waits for it, so on the main
        // thread the HTML is converted to text instead.
        if ("h".equals(types) && "1".equals(pref.getString("html_view", "0"))
                && Looper.myLooper() != Looper.getMainLooper()) {
            // MeaningWebViewLoader shows entry.meaning; copy and share get its text.
            entry.summary = Html.fromHtml(entry.meaning, Html.FROM_HTML_MODE_LEGACY);
            // The loader runs on the main thread and stores the finished WebView here. A non-null
            // value means the view is ready.
            AtomicReference ref = new AtomicReference();
            activity.getMainHandler().post(new MeaningWebViewLoader(view, dict, entry, ref));
            // Waits on view as the monitor, so the loader has to notify on that same object after
            // setting ref, or this thread never wakes. The while loop re-checks ref after a
            // spurious wakeup.
            synchronized (view) {
                while (ref.get() == null) {
                    try {
                        view.wait();
                    } catch (InterruptedException e) {
                        // An interrupt abandons this entry: nothing is posted, so no row appears
                        // for it.
                        return;
                    }
                }
            }
            content = (View) ref.get();
        } else {
            CharSequence text = convertText(view, dict, types, entry.meaning);
            entry.summary = text;

            MeaningTextView textView = new MeaningTextView(activity, null);
            textView.setText(text, TextView.BufferType.SPANNABLE);
            // The preference is stored as a string. Its number becomes the size in sp, the unit
            // setTextSize uses by default.
            textView.setTextSize(Integer.valueOf(pref.getString("font_size", "16")));
            textView.setTypeface(getTypeface(pref.getString("font", "default")));
            // Without a movement method the link spans never get the taps.
            if (text instanceof Spanned
                    && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setOnClickListener(new ActionClickListener(1, view));
            content = textView;
        }
        // Touches go on to the row, whose long press opens the context menu; the content's own
        // long press is swallowed.
        content.setOnTouchListener(new WordTouchListener(row));
        content.setOnLongClickListener(new ConsumeLongClickListener());

        // Only the first entry of a dictionary carries the title, so the name shows once per
        // section.
        TextView title = null;
        if (isFirst) {
            title = new TextView(activity);
            title.setText(dict.name);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(sideMargin, smallMargin, sideMargin, smallMargin);
        }
        TextView subtitle = null;
        // currentQuery is the searched word. An entry found under another headword, e.g. "run" for
        // a search of "running", shows that headword.
        if (entry.keyword != null && !entry.keyword.equals(activity.currentQuery)) {
            subtitle = new TextView(activity);
            subtitle.setText(entry.keyword);
            subtitle.setPadding(sideMargin, smallMargin, sideMargin, smallMargin);
        }

        // No engine names the entry's language: the speaker beside it offers English.
        if (entry.ttsLanguage == null) {
            entry.order = 2;
            entry.ttsLanguage = "en";
        }
        // Views reach the screen only through this post; nothing is added to the container on this
        // thread.
        activity.getMainHandler().post(new MeaningLayoutRunnable(view, dict, entry, false, title,
                subtitle, null, content, row));
    }

    /**
     * Converts each field by its type letter: h HTML, x XDXF, g markup as HTML, anything else
     * plain text. Fields are joined with line breaks. With no letters (no sametypesequence) each
     * field's first character is its letter.
     */
    static CharSequence convertText(SearchResultView view, DictInfo dict, String types, String article) {
        if ("wordnet".equals(types)) {
            // The wordnet option skips field splitting and hands the whole article to the HTML
            // builder.
            return HtmlSpanFactory.buildSpanned(article, new DictImageLoader(view, dict.file),
                    view.activity, false);
        }
        // Split before parsing: the HTML parser drops the NUL separators.
        String[] fields = article.split("\0");
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            // Letters are matched to fields by position, and fields past the last letter are plain
            // text. For example, types "mh" with three fields gives plain, HTML, plain.
            char type = i < types.length() ? types.charAt(i) : 'm';
            // With an empty types string, each field's first character is its letter and is
            // removed, e.g. "h<b>run</b>" becomes HTML "<b>run</b>". An empty field stays plain
            // text.
            if (types.isEmpty() && fields[i].length() > 0) {
                type = fields[i].charAt(0);
                fields[i] = fields[i].substring(1);
            }
            switch (type) {
            case 'h':
                text.append(HtmlSpanFactory.buildSpanned(fields[i],
                        new DictImageLoader(view, dict.file), view.activity, false));
                break;
            case 'x':
                text.append(DictionaryTextFormatter.formatXdxf(view.activity, fields[i]));
                break;
            case 'g':
                text.append(PlainHtmlSpanner.buildSpanned(fields[i]));
                break;
            default:
                // Unknown letters and 'm' append the field unchanged.
                text.append(fields[i]);
                break;
            }
        }
        return text;
    }

    /**
     * Unknown names, including "default", fall back to Typeface.DEFAULT.
     */
    static Typeface getTypeface(String font) {
        if ("sans".equals(font)) {
            return Typeface.SANS_SERIF;
        }
        if ("serif".equals(font)) {
            return Typeface.SERIF;
        }
        if ("monospace".equals(font)) {
            return Typeface.MONOSPACE;
        }
        return Typeface.DEFAULT;
    }
}
