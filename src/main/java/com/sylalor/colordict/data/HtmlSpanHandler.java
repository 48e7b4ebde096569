/*
 * Converts a small HTML subset into an Android SpannableStringBuilder by acting as the SAX content
 * handler for a TagSoup parser. parse registers this handler and feeds it the stored HTML, and the
 * parser then calls characters, startElement and endElement in document order. Text is appended to
 * one shared builder. Each recognised opening tag drops a zero-length marker span at the current
 * end, and the matching closing tag swaps the latest marker of that kind for the real style over
 * the text appended since. span elements carry their attributes in the marker's map and can yield
 * colour, background, typeface, size, bold, underline and strikethrough styles; paragraph spans
 * are trimmed after parsing.
 */
package com.sylalor.colordict.data;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import org.ccil.cowan.tagsoup.Parser;

/**
 * builder is created once in the constructor and never reset, so a second parse call appends after
 * the text of the first and returns the same object.
 */
final class HtmlSpanHandler 		implements ContentHandler
{
    /**
     * Expected to arrive with its schema already set by the caller; parse installs this handler on
     * it before parsing.
     */
    private Parser reader;
    private SpannableStringBuilder builder;
    private String html;

    /**
     * Only stores its inputs; nothing is read or parsed until parse is called.
     */
    public HtmlSpanHandler(String html, Parser reader)
    {
        this.html = html;
        builder = new SpannableStringBuilder();
        this.reader = reader;
    }

    // accepts decimal, octal (leading 0), hex (0x or #) and an optional minus sign
    public static final int parseColor(String colorString)
    {
        // -1 is the "no colour" result, returned here for null or empty input; endElement adds no
        // style when it gets -1.
        int color = -1;
        int factor = 1;

        if(colorString == null || colorString.length() == 0)
        {
            return color;
        }
        int radix = 10;
        int index = 0;

        colorString = colorString.toString();
        int len = colorString.length();

        // The string is non-empty here, so index 0 is in bounds; a leading minus is kept in factor
        // and applied at the end, e.g. "-#10" yields -16.
        if('-' == colorString.charAt(index))
        {
            factor = -1;
            index++;
        }
        // The index < len guard covers a lone "-", which then leaves an empty remainder that
        // parseInt rejects.
        if(index < len && '0' == colorString.charAt(index))
        {
            // A bare "0" or "-0" returns 0 at once, before the look-ahead below would read past
            // the end.
            if(index == len - 1)
            {
                return 0;
            }
            char c = colorString.charAt(index + 1);

            // A 0x or 0X prefix selects hex, e.g. "0x1F" gives 31; any other character after the 0
            // selects octal, e.g. "017" gives 15, and a digit that is not octal makes parseInt
            // throw.
            if('x' == c || 'X' == c)
            {
                index += 2;
                radix = 16;
            }
            else
            {
                index++;
                radix = 8;
            }
        }
        else if(index < len && '#' == colorString.charAt(index))
        {
            // The hash form: "#ff8000" drops the hash and parses ff8000 in base 16.
            index++;
            radix = 16;
        }


        // What remains must be digits of the chosen radix; an empty remainder such as "0x" or "#",
        // or a stray character, throws NumberFormatException, which passes out of this method and
        // is caught in endElement.
        colorString = colorString.substring(index);
        color = Integer.parseInt(colorString, radix);

        return color * factor;
    }

    /**
     * Keyed by lowercase colour name; values are plain RGB with no alpha byte, and endElement ORs
     * in an opaque alpha before use.
     */
    private final static HashMap colorNames;
    /**
     * Maps a keyword to a RelativeSizeSpan multiplier; "larger" and "large" share 1.2, and
     * "smaller" and "small" share 0.9.
     */
    private final static HashMap sizeScales;

    static
    {
        // Keys must stay lowercase because endElement lowercases the attribute value before
        // looking it up.
        colorNames = new HashMap();

        colorNames.put("aqua", Integer.valueOf(65535));
        colorNames.put("black", Integer.valueOf(0));
        colorNames.put("blue", Integer.valueOf(255));
        colorNames.put("fuchsia", Integer.valueOf(16711935));
        colorNames.put("green", Integer.valueOf(32768));
        colorNames.put("grey", Integer.valueOf(8421504));
        colorNames.put("lime", Integer.valueOf(65280));
        colorNames.put("maroon", Integer.valueOf(8388608));
        colorNames.put("navy", Integer.valueOf(128));
        colorNames.put("olive", Integer.valueOf(8421376));
        colorNames.put("purple", Integer.valueOf(8388736));
        colorNames.put("red", Integer.valueOf(16711680));
        colorNames.put("silver", Integer.valueOf(12632256));
        colorNames.put("teal", Integer.valueOf(32896));
        colorNames.put("white", Integer.valueOf(16777215));
        colorNames.put("yellow", Integer.valueOf(16776960));

        colorNames.put("darkaqua", Integer.valueOf(1799273));
        colorNames.put("darkblue", Integer.valueOf(139));
        colorNames.put("darkfuchsia", Integer.valueOf(9109643));
        colorNames.put("darkgreen", Integer.valueOf(25600));
        colorNames.put("darkgrey", Integer.valueOf(4210752));
        colorNames.put("darklime", Integer.valueOf(35584));
        colorNames.put("darkmaroon", Integer.valueOf(4194304));
        colorNames.put("darknavy", Integer.valueOf(64));
        colorNames.put("darkolive", Integer.valueOf(4210688));
        colorNames.put("darkpurple", Integer.valueOf(4194368));
        colorNames.put("darkred", Integer.valueOf(9109504));
        colorNames.put("darksilver", Integer.valueOf(9145227));
        colorNames.put("darkteal", Integer.valueOf(16448));
        colorNames.put("darkyellow", Integer.valueOf(9145088));

        colorNames.put("lightaqua", Integer.valueOf(4259839));
        colorNames.put("lightblue", Integer.valueOf(4210943));
        colorNames.put("lightfuchsia", Integer.valueOf(16728319));
        colorNames.put("lightgreen", Integer.valueOf(4227136));
        colorNames.put("lightgrey", Integer.valueOf(12632256));
        colorNames.put("lightlime", Integer.valueOf(4259648));
        colorNames.put("lightmaroon", Integer.valueOf(8405056));
        colorNames.put("lightnavy", Integer.valueOf(4210816));
        colorNames.put("lightolive", Integer.valueOf(8421440));
        colorNames.put("lightpurple", Integer.valueOf(8405120));
        colorNames.put("lightred", Integer.valueOf(16728128));
        colorNames.put("lightsilver", Integer.valueOf(8421504));
        colorNames.put("lightteal", Integer.valueOf(4227200));
        colorNames.put("lightyellow", Integer.valueOf(16777024));

        // Unlike colour names, size keywords are matched exactly as written, so "Large" or "12px"
        // finds no entry and adds no size span.
        sizeScales = new HashMap();
        sizeScales.put("larger", Float.valueOf(1.2F));
        sizeScales.put("smaller", Float.valueOf(0.9F));

        sizeScales.put("xx-small", Float.valueOf(0.7F));
        sizeScales.put("x-small", Float.valueOf(0.8F));
        sizeScales.put("small", Float.valueOf(0.9F));
        sizeScales.put("medium", Float.valueOf(1F));
        sizeScales.put("large", Float.valueOf(1.2F));
        sizeScales.put("x-large", Float.valueOf(1.3F));
        sizeScales.put("xx-large", Float.valueOf(1.4F));
    }


    // replaces the last open marker span of the given kind with the real style
    private static void closeSpan(SpannableStringBuilder builder, Class kind, CharacterStyle style)
    {

        // Taken before the marker is removed; the style then covers from the marker's start to
        // this length, which is the text appended since the opening tag.
        int len = builder.length();
        Object obj[] = builder.getSpans(0, builder.length(), kind);
        // Only one marker of this kind is consumed per closing tag; any others stay in place for
        // their own closing tags.
        Object object = obj.length == 0 ? null : obj[obj.length - 1];
        int start = builder.getSpanStart(object);

        builder.removeSpan(object);
        // An element with no text between its tags, such as <b></b>, has start equal to len, so
        // its marker is dropped and no style is added.
        if (start != len) {
            // Exclusive at both ends, so text appended after the closing tag does not extend the
            // style.
            builder.setSpan(style, start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Copies attribute f into dict under key s only when the element has it. Several attribute
     * names share one key, so a later call overwrites an earlier one; startElement copies
     * foreground after color, so foreground wins when both are given.
     */
    private static void copyAttribute(HashMap dict, Attributes attrs, String f, String s)
    {
        // Looked up by an empty namespace URI plus the local name, as plain HTML attributes
        // arrive.
        String val = attrs.getValue("", f);
        if(val != null)
        {
            dict.put(s, val);
        }
    }

    /**
     * SPAN_MARK_MARK: the zero-length span stays at this offset while later characters are
     * appended after it. getSpanStart therefore later returns where the tag opened.
     */
    private static void attachEmptySpan(SpannableStringBuilder builder, Object span)
    {

        int len = builder.length();
        builder.setSpan(span, len, len, Spanned.SPAN_MARK_MARK);


    }

    public final SpannableStringBuilder parse() {
        Parser reader = this.reader;
        // The handler must be installed before reader.parse, because these callbacks are what fill
        // builder.
        reader.setContentHandler( this);
        try
        {
            // Runs synchronously; when it returns, every character and element callback has
            // already been applied to builder.
            reader.parse(new InputSource(new StringReader(html)));
        }
        catch (IOException ex) {
            // Read failures and parse failures are both rethrown unchecked with the cause
            // attached, so callers get no partial result.
            throw new RuntimeException(ex);
        }
        catch (SAXException ex) {
            throw new RuntimeException(ex);
        }
        SpannableStringBuilder text = builder;
        // trim a doubled trailing newline off paragraph spans
        ParagraphStyle p[] = text.getSpans(0, text.length(), ParagraphStyle.class);
        for(int i = 0; i < p.length; i++)
        {
            int start = text.getSpanStart(p[i]);
            int end = text.getSpanEnd(p[i]);
            // Worked example: a paragraph span ending after "ab\n\n" (end 4) is cut to end 3,
            // keeping one newline; the end - 2 >= 0 check keeps charAt in range for spans ending
            // within the first two characters.
            if(end - 2 >= 0 && text.charAt(end - 1) == '\n'
                    && text.charAt(end - 2) == '\n')
            {
                end--;
            }
            // A span left empty by the trim is removed instead of being set again.
            if(end == start)
            {
                text.removeSpan(p[i]);
            }
            else
            {
                // Setting an existing span again moves it to the new range with SPAN_PARAGRAPH
                // flags.
                text.setSpan(p[i], start, end, Spanned.SPAN_PARAGRAPH);
            }
        }

        return text;



    }

    /**
     * Appends exactly length characters starting at start, unchanged, so whitespace and newlines
     * in the source reach the output as they are.
     */
    public final void characters(char ch[], int start, int length)
    {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++)
        {
            char c = ch[i + start];


            sb.append(c);

        }

        builder.append(sb);

    }

    public final void endDocument()
    {
    }

    /**
     * Tag names are compared case-insensitively on localName. Each tag must close with the same
     * marker class that startElement attached; for example, s uses StrikethroughMarker in both.
     * Unlisted tags add no style.
     */
    public final void endElement(String uri, String localName, String qName)
    {

        if(localName.equalsIgnoreCase("b"))
        {
            closeSpan(builder, BoldMarker.class, new StyleSpan(Typeface.BOLD));

            return;
        }
        if(localName.equalsIgnoreCase("i"))
        {
            closeSpan(builder, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));

            return;
        }
        if(localName.equalsIgnoreCase("big"))
        {
            closeSpan(builder, BigMarker.class, new RelativeSizeSpan(1.25F));

            return;
        }
        if(localName.equalsIgnoreCase("small"))
        {
            closeSpan(builder, SmallMarker.class, new RelativeSizeSpan(0.8F));

            return;
        }
        if(localName.equalsIgnoreCase("sup"))
        {
            closeSpan(builder, SuperscriptMarker.class, new SuperscriptSpan());

            return;
        }
        if(localName.equalsIgnoreCase("sub"))
        {
            closeSpan(builder, SubscriptMarker.class, new SubscriptSpan());

            return;
        }
        if(localName.equalsIgnoreCase("tt"))
        {
            closeSpan(builder, MonospaceMarker.class, new TypefaceSpan("monospace"));

            return;
        }
        if(localName.equalsIgnoreCase("u"))
        {
            closeSpan(builder, UnderlineMarker.class, new UnderlineSpan());

            return;
        }
        if(localName.equalsIgnoreCase("s"))
        {
            closeSpan(builder, StrikethroughMarker.class, new StrikethroughSpan());

            return;
        }
        // Any tag not listed above, including unknown ones, ends here with no effect; only span
        // goes on to the attribute-driven styles.
        if(!localName.equalsIgnoreCase("span"))
        {

            return;
        }
        SpannableStringBuilder text = builder;


        int len = text.length();
        // The most recent HtmlSpanMarker is taken as the one this span closes.
        HtmlSpanMarker objs[] = text.getSpans(0, text.length(), HtmlSpanMarker.class);
        HtmlSpanMarker obj = objs.length == 0 ? null : objs[objs.length - 1];
        int start = text.getSpanStart(obj);

        text.removeSpan(obj);

        // As in closeSpan, a span with no enclosed text adds no style.
        if(start != len)
        {

            // Filled by startElement under normalised keys (color, background, underline,
            // strikethrough, face, size, style, weight), each present only when the element had a
            // matching attribute.
            HashMap kvs = obj.map;

            if(kvs.containsKey("color"))
            {
                // Lowercasing lets "Red" match the names table; any other value goes to
                // parseColor, e.g. "#FF8000" becomes "#ff8000" and parses to 16744448.
                String color = ((String)kvs.get("color")).toLowerCase();
                int colorValue = -1;
                if(colorNames.containsKey(color))
                {
                    colorValue = ((Integer)colorNames.get(color)).intValue();
                }
                else
                {

                    try
                    {
                        colorValue = parseColor(color);
                    }
                    catch(NumberFormatException nfe) {
                        colorValue = -1;
                    }
                }
                // -1 covers both an unparsable value and parseColor's empty-input result; any
                // other value gets an opaque alpha byte, e.g. 16744448 becomes 0xffff8000.
                if(colorValue != -1)
                {
                    text.setSpan(new ForegroundColorSpan(0xff000000 | colorValue), start, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }
            // Same name lookup and parse rules as color, applied as a background span.
            if(kvs.containsKey("background"))
            {
                String color = ((String)kvs.get("background")).toLowerCase();
                int colorValue = -1;
                if(colorNames.containsKey(color))
                {
                    colorValue = ((Integer)colorNames.get(color)).intValue();
                }
                else
                {

                    try
                    {
                        colorValue = parseColor(color);
                    }
                    catch(NumberFormatException nfe) {
                        colorValue = -1;
                    }
                }
                if(colorValue != -1)
                {
                    text.setSpan(new BackgroundColorSpan(0xff000000 | colorValue), start, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }
            // The face value, taken from face or font-family, goes to TypefaceSpan as it is.
            if(kvs.containsKey("face"))
            {
                text.setSpan(new TypefaceSpan((String)kvs.get("face")), start, len,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            if(kvs.containsKey("size"))
            {
                // Exact-match lookup in sizeScales, e.g. "x-large" scales by 1.3; any value not
                // listed adds nothing.
                Float scale = (Float)sizeScales.get(kvs.get("size"));
                if(scale != null)
                {
                    text.setSpan(new RelativeSizeSpan(scale.floatValue()), start, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            if(kvs.containsKey("weight"))
            {
                String weight = (String)kvs.get("weight");
                // Only these three exact lowercase values make the text bold.
                if(weight.equals("bold") || weight.equals("ultrabold") || weight.equals("heavy"))
                {
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
            // Any underline value other than exactly "none" underlines, including an empty string.
            if(kvs.containsKey("underline") && !((String)kvs.get("underline")).equals("none"))
            {
                text.setSpan(new UnderlineSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // Strikethrough needs the exact string "true".
            if(kvs.containsKey("strikethrough") && ((String)kvs.get("strikethrough")).equals("true"))
            {
                text.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }


    }

    /**
     * This and the empty callbacks below are required by ContentHandler and add nothing to
     * builder, so ignorable whitespace is dropped.
     */
    public final void endPrefixMapping(String prefix)
    {
    }

    public final void ignorableWhitespace(char ch[], int start, int length)
    {
    }

    public final void processingInstruction(String target, String data)
    {
    }

    public final void setDocumentLocator(Locator locator)
    {
    }

    public final void skippedEntity(String name)
    {
    }

    public final void startDocument()
    {
    }

    /**
     * Opening half of the marker scheme: each recognised tag attaches its own marker class at the
     * current end, and endElement must look up the same class when closing.
     */
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {

        if (localName.equalsIgnoreCase("b")) {
            attachEmptySpan(builder, new BoldMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("i"))
        {
            attachEmptySpan(builder, new ItalicMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("big"))
        {
            attachEmptySpan(builder, new BigMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("small"))
        {
            attachEmptySpan(builder, new SmallMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("tt"))
        {
            attachEmptySpan(builder, new MonospaceMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("u"))
        {
            attachEmptySpan(builder, new UnderlineMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("s"))
        {
            attachEmptySpan(builder, new StrikethroughMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("sup"))
        {
            attachEmptySpan(builder, new SuperscriptMarker(0));

            return;
        }
        if(localName.equalsIgnoreCase("sub"))
        {
            attachEmptySpan(builder, new SubscriptMarker(0));

            return;
        }
        // Unrecognised tags attach nothing, but their text still reaches builder through
        // characters.
        if(!localName.equalsIgnoreCase("span"))
        {

            return;
        }
        SpannableStringBuilder text = builder;


        // The builder's current length is where this span opens.
        int len = text.length();
        // A new map for each span keeps the attributes of nested spans apart; endElement reads it
        // back from the marker.
        HashMap attrs = new HashMap();
        copyAttribute(attrs, attributes, "color", "color");
        // Copied after color, so foreground overrides color when an element has both.
        copyAttribute(attrs, attributes, "foreground", "color");
        copyAttribute(attrs, attributes, "background", "background");
        copyAttribute(attrs, attributes, "underline", "underline");
        copyAttribute(attrs, attributes, "strikethrough", "strikethrough");
        copyAttribute(attrs, attributes, "face", "face");
        // Likewise, font-family overrides face when both are present.
        copyAttribute(attrs, attributes, "font-family", "face");
        copyAttribute(attrs, attributes, "size", "size");
        copyAttribute(attrs, attributes, "style", "style");
        copyAttribute(attrs, attributes, "weight", "weight");

        HtmlSpanMarker marker = new HtmlSpanMarker();
        marker.map = attrs;
        // Same SPAN_MARK_MARK marker as attachEmptySpan, carrying the attribute map to
        // endElement.
        text.setSpan(marker, len, len, Spanned.SPAN_MARK_MARK);


    }


    public final void startPrefixMapping(String prefix, String uri)
    {
    }
}
