/*
 * Routes every link tapped in a meaning's WebView and always returns true, so the WebView never
 * loads the link itself. bword links start a dictionary search, links under prefix open an
 * existing local file or search for a word, and all others open in WebViewer or an external
 * browser.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dict.index.DictManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class LinkWebClient extends WebViewClient {
    final MeaningWebViewLoader owner;
    final String prefix;

    LinkWebClient(MeaningWebViewLoader loader, String prefix) {
        this.owner = loader;
        this.prefix = prefix;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview,
            String url) {
        SearchResultView searchView = owner.owner;
        if (url.startsWith("bword://")) {
            String w;
            try {
                w = URLDecoder.decode(url.substring(8), "UTF-8");
                DictManager.startSearch(searchView.activity, w);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            }
        } else if (url.startsWith(prefix)) {
            // Stripping the scheme leaves a plain file path to test for existence.
            String realUrl = url.replace("file://", "");
            File createdFile = new File(realUrl);                    
            if (createdFile.exists()) {
                Intent intent = new Intent(searchView.activity, WebViewer.class);
                intent.setData(Uri.parse(url));
                searchView.activity.startActivity(intent);
            } else {
                String word;
                try {
                    word = URLDecoder.decode(url.replace(prefix, ""), "UTF-8");
                    // A name with a dot or slash reads as a missing file path rather than a word,
                    // so no search is started.
                    if (!word.contains(".") && !word.contains("/")) DictManager.startSearch(searchView.activity, word);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                }
            }
        } else {
            Intent intent;
            Main activity = searchView.activity;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            // The external browser is used only when the preference is on and the URL starts with
            // http; other schemes still open in WebViewer.
            if (pref.getBoolean("external_browser", false) && 
                    (url.startsWith("http") || url.startsWith("https"))) {
                intent = new Intent(Intent.ACTION_VIEW);                    
            } else {
                intent = new Intent(searchView.activity, WebViewer.class);
            }
            intent.setData(Uri.parse(url));
            searchView.activity.startActivity(intent);
        }
        return true;
    }
}
