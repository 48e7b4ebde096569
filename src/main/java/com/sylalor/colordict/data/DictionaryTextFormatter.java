package com.sylalor.colordict.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import org.ccil.cowan.tagsoup.Parser;

/**
 * Converts XDXF dictionary markup into styled text. A fresh parser is created on each call.
 */
public final class DictionaryTextFormatter {
    public static SpannableStringBuilder formatXdxf(Context context, String xdxf) {
        Parser reader;
        reader = new Parser();
        try {
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", FormatterSchemaHolder.instance);
        } catch (SAXNotRecognizedException ex) {
            throw new RuntimeException(ex);
        } catch (SAXNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
        // Trimmed and wrapped in one root element, so bare text or several top-level elements
        // parse as a single document. xdxf must be non-null.
        xdxf = "<colordict>" + xdxf.trim() + "</colordict>";

        MarkupSpanHandler handler = new MarkupSpanHandler(xdxf, reader, context);
        return handler.parseText();
    }
}
