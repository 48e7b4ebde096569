/*
 * Forwards WebView load progress to the WebViewer window's progress bar.
 */
package com.sylalor.colordict.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ViewerChromeClient extends WebChromeClient {
    final WebViewer viewer;

    ViewerChromeClient(WebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so 50 becomes
        // 5000.
        viewer.setProgress(progress * 100);
    }
}
