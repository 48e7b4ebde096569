package com.sylalor.colordict.activity;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.data.SearchEntry;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

final class MeaningWebViewLoader implements Runnable {
    final AtomicReference result;
    final SearchResultView owner;
    final SearchEntry entry;

    MeaningWebViewLoader(SearchResultView owner, DictInfo dictinfo,
            SearchEntry searchentry, AtomicReference atomicreference) {
        this.owner = owner;
        entry = searchentry;
        result = atomicreference;
    }

    @Override
    public final void run() {
        WebView webview = (WebView) LayoutInflater.from(owner.activity).inflate(R.layout.view_meaning, null);
        // The preference is stored as a string with default "16"; a non-numeric value makes
        // Integer.valueOf throw.
        int fontSize = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(owner.activity).getString("font_size", "16"));
        webview.getSettings().setDefaultFontSize(fontSize);
        // File access lets the page load images and styles from the dictionary folder through the
        // file base URL.
        webview.getSettings().setAllowFileAccess(true);
        webview.setBackgroundDrawable(null);
        webview.setBackgroundColor(0);
        Main main = owner.activity;
        SearchEntry searchentry = entry;
        // Kept as the base when none of the three folders below exist.
        String baseUrl = "file://" + DictPaths.getInstance(main).getDictDataFile(searchentry.dictionary.file) + "/";
        File file = new File(DictPaths.getInstance(main).getDictDataFile(searchentry.dictionary.file) + "/");
        if (file.exists()) {
            baseUrl = "file://" + file.getAbsolutePath() + "/";
        } else {
            // Example: file "abc/def" gives the fallback candidates "abc/res" and "abc".
            String segments[] = searchentry.dictionary.file.split("/");
            file = new File(DictPaths.getInstance(main).getDictDataFile(segments[0] + "/res"));
            if (file.exists()) {
                baseUrl = "file://" + file.getAbsolutePath() + "/";
            } else {
                file = new File(DictPaths.getInstance(main).getDictDataFile(segments[0]));
                if (file.exists()) {
                    baseUrl = "file://" + file.getAbsolutePath() + "/";
                }
            }
        }
        webview.setWebViewClient(new LinkWebClient(this, baseUrl));
        // The trimmed meaning is loaded as UTF-8 HTML with no history URL.
        webview.loadDataWithBaseURL(baseUrl, entry.meaning.trim(), "text/html", "utf-8", null);
        result.set(webview);
        // notifyAll requires holding the owner's monitor, hence the synchronized block.
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
