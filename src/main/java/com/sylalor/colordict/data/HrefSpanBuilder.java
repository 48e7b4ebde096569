/*
 * Turns an HTML string into styled text. build() parses the string with Html.fromHtml, fetching
 * each img source through the ImageLoader, then replaces every URLSpan the parser made with an
 * HtmlLinkSpan. The constructor only stores html and loader, and each build call parses afresh.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import org.ccil.cowan.tagsoup.Parser;

/**
 * Converts HTML with the platform parser. Images come from the loader; links become spans that
 * search bword:// words and open other URLs as web pages.
 */
final class HrefSpanBuilder {
    final String html;
    final ImageLoader loader;

    /**
     * reader and showAllDesk are accepted but not used.
     */
    HrefSpanBuilder(String html, ImageLoader loader, Parser reader, Context ctx, boolean showAllDesk) {
        this.html = html;
        this.loader = loader;
    }

    final SpannableStringBuilder build() {
        // Raw newlines would collapse into spaces, so they become line breaks first.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html.replace("\n", "<br>"),
                Html.FROM_HTML_MODE_LEGACY, src -> loader.loadDrawable(src), null));
        // The spans are fetched into an array before the loop, so removing and adding spans inside
        // it does not disturb the iteration.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            String url = span.getURL();
            text.removeSpan(span);
            // Reusing start, end and flags makes the new link cover exactly the old text, and the
            // href serves as both the span URL and the click target.
            text.setSpan(new HtmlLinkSpan(url, url), start, end, flags);
        }
        return text;
    }
}
