/*
 * Drives WebViewer's progress indicators on page start and finish, and decides where links go:
 * http and https links load in this same WebView, anything else is handed to another app.
 */
package com.sylalor.colordict.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ViewerWebClient extends WebViewClient {
    final WebViewer viewer;

    ViewerWebClient(WebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        viewer.setProgressBarVisibility(true);
        viewer.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        viewer.setProgressBarVisibility(false);
        viewer.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // loads web links in place
        if (url.startsWith("http://") ||
            url.startsWith("https://")
        ) {
            view.loadUrl(url);
            return true;
        }
        // opens other urls externally
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The browser application id extra carries this package name, identifying the app that
        // sent the link.
        intent.putExtra("com.android.browser.application_id", viewer.getPackageName());
        try {
            viewer.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Returning false when no app can open the URL lets the WebView try to load it itself.
            return false;
        }
        return true;
    }
}
