/*
 * Parses HTML with a new TagSoup parser on each call, using the shared HTMLSchema from
 * SchemaHolder, and returns the SpannableStringBuilder built by HtmlSpanHandler. Schema-property
 * failures are rethrown as RuntimeException.
 */
package com.sylalor.colordict.data;

import android.text.SpannableStringBuilder;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import org.ccil.cowan.tagsoup.Parser;

public final class PlainHtmlSpanner
{

    public static SpannableStringBuilder buildSpanned(String html)
    {

        Parser reader = new Parser();
        try
        {
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.instance);
        }
        catch (SAXNotRecognizedException e)
        {
            throw new RuntimeException(e);
        }
        catch (SAXNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
        return new HtmlSpanHandler(html, reader).parse();
    }

}
