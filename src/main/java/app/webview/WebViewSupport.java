/*
 * Applies a WebView setting through an adapter when WebViewFeatures.SETTING_FEATURE reports
 * support, and throws otherwise.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebView;

import webkit.WebViewAdapter;
import webkit.WebViewFactory;
import webkit.WebViewFeatures;

public final class WebViewSupport {

    public static final int DEFAULT_MODE = 0;

    static {
        // the parsed values are not kept
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * The adapter wraps the object that the provider factory creates for this webView. Without
     * feature support, UnsupportedOperationException is thrown and nothing is applied.
     */
    public static void applyWebViewSetting(WebView webView, boolean fillAppHeight) {
        if (WebViewFeatures.SETTING_FEATURE.isSupportedByWebView()) {
            WebViewAdapter adapter = new WebViewAdapter(WebViewFactory.getProviderFactory().createWebView(webView));
            adapter.applySetting(fillAppHeight);
        } else {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
    }
}
