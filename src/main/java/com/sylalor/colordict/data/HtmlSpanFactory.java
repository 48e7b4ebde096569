/*
 * Turns an HTML string into a styled SpannableStringBuilder: it creates a new TagSoup parser for
 * each call, installs the shared schema from SpanFactorySchemaHolder on it, then passes the text,
 * image loader, context and flag to HrefSpanBuilder and returns what its build produces.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import org.ccil.cowan.tagsoup.Parser;

public final class HtmlSpanFactory
{

    public static SpannableStringBuilder buildSpanned(String html, ImageLoader imageLoader, Context context, boolean showAllDesk)
    {
        Parser reader = new Parser();
        try
        {
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SpanFactorySchemaHolder.instance);
        }
        catch (SAXNotRecognizedException e)
        {
            // Both schema-property failures are rethrown unchecked, so callers never handle a
            // checked SAX exception here.
            throw new RuntimeException(e);
        }
        catch (SAXNotSupportedException e)
        {
            throw new RuntimeException(e);
        }

        return new HrefSpanBuilder(html, imageLoader, reader, context, showAllDesk).build();
    }

}
