/*
 * Turns dictionary markup into a SpannableStringBuilder as a TagSoup parser streams SAX events
 * into it. Character data is appended as plain text. Each recognized start tag leaves a zero-width
 * marker span at the current end, and the matching end tag finds the latest marker of that kind,
 * removes it, and puts the real style span over the text added in between. Attributes of c and
 * span elements travel inside their MarkupSpanMarker until the end tag. After parsing, parseText
 * trims and re-flags the paragraph spans so quotes cover whole lines.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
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

import dict.index.DictManager;
import org.ccil.cowan.tagsoup.Parser;

final class MarkupSpanHandler implements ContentHandler {
    private Parser reader;
    /**
     * Markup to parse; formatXdxf passes it already trimmed and wrapped in one colordict root
     * element.
     */
    private String html;
    /**
     * Output builder. All marker and span positions are offsets into this text, which holds no
     * tags.
     */
    private SpannableStringBuilder text;
    
    
    public MarkupSpanHandler(String html, Parser reader, Context context) {
        this.html = html;
        this.text = new SpannableStringBuilder();
        this.reader = reader;
    }
    /**
     * Named colors as 24-bit RGB with no alpha. Keys are lowercase and attribute values are
     * lowercased before lookup, so "Red" also matches.
     */
    private static HashMap colorNames = new HashMap();

    static {
        colorNames.put("aqua", 0x00FFFF);
        colorNames.put("black", 0x000000);
        colorNames.put("blue", 0x0000FF);
        colorNames.put("fuchsia", 0xFF00FF);
        colorNames.put("green", 0x008000);
        colorNames.put("grey", 0x808080);
        colorNames.put("lime", 0x00FF00);
        colorNames.put("maroon", 0x800000);
        colorNames.put("navy", 0x000080);
        colorNames.put("olive", 0x808000);
        colorNames.put("purple", 0x800080);
        colorNames.put("red", 0xFF0000);
        colorNames.put("silver", 0xC0C0C0);
        colorNames.put("teal", 0x008080);
        colorNames.put("white", 0xFFFFFF);
        colorNames.put("yellow", 0xFFFF00);
        colorNames.put("darkaqua", 0x1B7469);
        colorNames.put("darkblue", 0x00008B);
        colorNames.put("darkfuchsia", 0x8B008B);
        colorNames.put("darkgreen", 0x006400);
        colorNames.put("darkgrey", 0x404040);
        colorNames.put("darklime", 0x008B00);
        colorNames.put("darkmaroon", 0x400000);
        colorNames.put("darknavy", 0x000040);
        colorNames.put("darkolive", 0x404000);
        colorNames.put("darkpurple", 0x400040);
        colorNames.put("darkred", 0x8B0000);
        colorNames.put("darksilver", 0x8B8B8B);
        colorNames.put("darkteal", 0x004040);
        colorNames.put("darkyellow", 0x8B8B00);
        colorNames.put("lightaqua", 0x40FFFF);
        colorNames.put("lightblue", 0x4040FF);
        colorNames.put("lightfuchsia", 0xFF40FF);
        colorNames.put("lightgreen", 0x408040);
        colorNames.put("lightgrey", 0xC0C0C0);
        colorNames.put("lightlime", 0x40FF40);
        colorNames.put("lightmaroon", 0x804040);
        colorNames.put("lightnavy", 0x404080);
        colorNames.put("lightolive", 0x808040);
        colorNames.put("lightpurple", 0x804080);
        colorNames.put("lightred", 0xFF4040);
        colorNames.put("lightsilver", 0x808080);
        colorNames.put("lightteal", 0x408080);
        colorNames.put("lightyellow", 0xFFFF40);
    }

    /**
     * Size multipliers for a span size attribute, matched exactly as written; a value not listed
     * adds no span.
     */
    private static HashMap relativeSizes = new HashMap();

    static {
        relativeSizes.put("larger", 1.2f);
        relativeSizes.put("smaller", 0.9f);
        relativeSizes.put("xx-small", 0.7f);
        relativeSizes.put("x-small", 0.8f);
        relativeSizes.put("small", 0.9f);
        relativeSizes.put("medium", 1.0f);
        relativeSizes.put("large", 1.2f);
        relativeSizes.put("x-large", 1.3f);
        relativeSizes.put("xx-large", 1.4f);
    }

    /**
     * Parses an optional leading minus, then a 0x or 0X prefix or # for hex, or a leading 0 for
     * octal, else decimal. For example, "#FF0000" gives 16711680, "0x1F" gives 31, "010" gives 8
     * and "-10" gives -10. A null or empty string returns 0xFFFFFFFF, which is -1, the value
     * endElement treats as no color.
     */
    public static final int parseColor(String s) {
        if (s == null || s.length() == 0)
            return 0xFFFFFFFF;
        int start = 0;
        int end;
        int radix;
        int sign;

        s = s.toString();
        end = s.length();
        sign = +1;
        if ('-' == s.charAt(start)) {
            sign = -1;
            start++;
        }

        radix = 10;
        // A lone "0" returns 0 at once, because reading the next character would run past the end.
        if (start < end && '0' == s.charAt(start)) {
            if (start == end - 1) {
                return 0;
            }

            char nextChar = s.charAt(start + 1);
            if (('x' == nextChar) || ('X' == nextChar)) {
                radix = 16;
                start += 2;
            } else {
                radix = 8;
                start++;
            }
        } else if (start < end && '#' == s.charAt(start)) {
            radix = 16;
            start++;
        }

        // Integer.parseInt throws NumberFormatException when nothing is left to parse, as for "-"
        // or "#", or when the value exceeds the int range, as "#80FF0000" does; endElement catches
        // this and adds no color.
        return sign * Integer.parseInt(s.substring(start), radix);
    }

    /**
     * Closes the latest open marker of type: the marker is removed and span runs from where the
     * marker sat to the current end. An element with no text between its tags leaves no span.
     */
    private static void replaceSpan(SpannableStringBuilder builder, Class<?> type, ParcelableSpan span) {
        int end = builder.length();
        Object marker = findLastSpan(builder, type);
        int start = builder.getSpanStart(marker);
        builder.removeSpan(marker);

        if (start != end) {
            // Exclusive at both ends, so text appended later does not inherit this style.
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the last span of kind that getSpans reports over the whole text, or null when there
     * is none.
     */
    private static Object findLastSpan(Spanned text, Class<?> kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

    /**
     * Makes non-empty text end in a blank line: "abc" becomes "abc\n\n", "abc\n" gains one
     * newline, and text already ending in two newlines stays as it is.
     */
    private static void appendParagraphBreak(SpannableStringBuilder builder) {
        int length = builder.length();
        if (length >= 1 && builder.charAt(length - 1) == '\n') {
            if (length >= 2 && builder.charAt(length - 2) == '\n') {
                return;
            } else {
                builder.append("\n");
            }
        } else if (length != 0) {
            builder.append("\n\n");
        }
    }

    /**
     * Copies attribute key, read with no namespace, under newKey. An absent attribute adds
     * nothing, so containsKey in endElement sees only attributes that were present, and a later
     * copy to the same newKey replaces an earlier one.
     */
    private static void copyAttribute(HashMap attributes, Attributes attrs, String key, String newKey) {
        String s = attrs.getValue("", key);

        if (s != null) {
            attributes.put(newKey, s);
        }
    }

    private static void attachEmptySpan(SpannableStringBuilder builder, Object span) {
        int start;
        int end;

        start = builder.length();
        end = start;
        // Text appended at a mark-mark span goes after it, so the marker's start stays where the
        // tag opened.
        builder.setSpan(span, start, end, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Runs the parser with this handler, wrapping IO and SAX errors in RuntimeException, then
     * fixes paragraph spans. Text accumulates in the same builder, so a second call would append a
     * second copy.
     */
    public final SpannableStringBuilder parseText() {
        Parser reader = this.reader;
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(html)));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } catch (SAXException ex) {
            throw new RuntimeException(ex);
        }

        SpannableStringBuilder text = this.text;
        // Of the spans made here, only QuoteSpan is a ParagraphStyle.
        Object[] objs = text.getSpans(0, text.length(), ParagraphStyle.class);

        for (int i = 0; i < objs.length; i++) {
            int start = text.getSpanStart(objs[i]);
            int end = text.getSpanEnd(objs[i]);

            // A paragraph ending in a blank line loses one of its trailing newlines.
            if ((end - 2 >= 0) && text.charAt(end - 1) == '\n' && (text.charAt(end - 2) == '\n')) {
                end--;
            }

            // A span left with no length after the trim is removed instead of being set again.
            if (end == start) {
                text.removeSpan(objs[i]);
            } else {
                // SPAN_PARAGRAPH is the flag paragraph styles need to cover whole lines.
                text.setSpan(objs[i], start, end, Spanned.SPAN_PARAGRAPH);
            }
        }

        return text;
    }
    
    /**
     * Appends length characters of ch from start; tags add no characters, only spans.
     */
    public final void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ch[i + start]);
        }
        text.append(sb);
    }


    /**
     * Nothing to finish here; parseText fixes paragraph spans after parse returns.
     */
    public final void endDocument() {
    }


    /**
     * Matches localName case-insensitively and closes the marker its start tag opened; end tags
     * not listed here change nothing.
     */
    public final void endElement(String uri, String localName, String qname) {
        String tag;
        tag = localName;

        if (tag.equalsIgnoreCase("kref")) {
            int end = text.length();
            Object obj = findLastSpan(text, KrefMarker.class);
            int start = text.getSpanStart(obj);
            text.removeSpan(obj);

            if (start != end) {
                // The referenced word becomes a link to its own dictionary entry.
                String link = "bword://" + text.subSequence(start, end).toString();
                text.setSpan(new WordLinkSpan(link, link), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.equalsIgnoreCase("k")) {
            // "k" and "b" share BoldMarker, so closing either one closes the most recent marker
            // opened by either tag.
            replaceSpan(text, BoldMarker.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("c")) {
            int end = text.length();
            // "c" and "span" share MarkupSpanMarker and close each other's markers the same way.
            Object obj = findLastSpan(text, MarkupSpanMarker.class);
            int start = text.getSpanStart(obj);
            text.removeSpan(obj);

            if (start != end) {
                MarkupSpanMarker marker = (MarkupSpanMarker) obj;
                if (marker.map.containsKey("color")) {
                    // -1 marks no usable color. It stays -1 when parseColor throws, and parseColor
                    // itself returns -1 for an empty value, so such attributes add no span.
                    int c = -1;
                    String color = ((String) marker.map.get("color")).toLowerCase();
                    if (colorNames.containsKey(color)) {
                        c = (Integer) colorNames.get(color);
                    } else {
                        try {
                            c = MarkupSpanHandler.parseColor(color);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    if (c != -1) {
                        // ORing with 0xff000000 makes the color opaque; for example, "red"
                        // 0xFF0000 becomes 0xFFFF0000.
                        text.setSpan(new ForegroundColorSpan(c | 0xff000000), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else if (tag.equalsIgnoreCase("ex")) {
            int end = text.length();
            Object obj = findLastSpan(text, ExampleMarker.class);
            int start = text.getSpanStart(obj);
            text.removeSpan(obj);

            // Example text is shown in italic and in gray.
            if (start != end) {
                text.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(0xff808080), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.equalsIgnoreCase("b")) {
            replaceSpan(text, BoldMarker.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("i")) {
            replaceSpan(text, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("big")) {
            // big and small use fixed factors of 1.25 and 0.8, separate from relativeSizes.
            replaceSpan(text, BigMarker.class, new RelativeSizeSpan(1.25f));
        } else if (tag.equalsIgnoreCase("small")) {
            replaceSpan(text, SmallMarker.class, new RelativeSizeSpan(0.8f));
        } else if (tag.equalsIgnoreCase("sup")) {
            replaceSpan(text, SuperscriptMarker.class, new SuperscriptSpan());
        } else if (tag.equalsIgnoreCase("sub")) {
            replaceSpan(text, SubscriptMarker.class, new SubscriptSpan());
        } else if (tag.equalsIgnoreCase("tt")) {
            replaceSpan(text, MonospaceMarker.class, new TypefaceSpan("monospace"));
        } else if (tag.equalsIgnoreCase("u")) {
            replaceSpan(text, UnderlineMarker.class, new UnderlineSpan());
        } else if (tag.equalsIgnoreCase("s")) {
            replaceSpan(text, StrikethroughMarker.class, new StrikethroughSpan());
        } else if (tag.equalsIgnoreCase("span")) {
            // Each captured attribute becomes its own span over the same range, so several styles
            // can stack on one range.
            int end = text.length();
            Object obj = findLastSpan(text, MarkupSpanMarker.class);
            int start = text.getSpanStart(obj);
            text.removeSpan(obj);

            if (start != end) {
                MarkupSpanMarker marker = (MarkupSpanMarker) obj;
                HashMap attributes = marker.map;
                if (attributes.containsKey("color")) {
                    int c = -1;
                    String color = ((String) attributes.get("color")).toLowerCase();
                    if (colorNames.containsKey(color)) {
                        c = (Integer) colorNames.get(color);
                    } else {
                        try {
                            c = MarkupSpanHandler.parseColor(color);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    if (c != -1) {
                        text.setSpan(new ForegroundColorSpan(c | 0xff000000), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("background")) {
                    int c = -1;
                    // Background uses the same name-then-parse lookup as the color above.
                    String color = ((String) attributes.get("background")).toLowerCase();
                    if (colorNames.containsKey(color)) {
                        c = (Integer) colorNames.get(color);
                    } else {
                        try {
                            c = MarkupSpanHandler.parseColor(color);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    if (c != -1) {
                        text.setSpan(new BackgroundColorSpan(0xff000000 | c), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("face")) {
                    // The face value goes straight to TypefaceSpan as a family name, such as
                    // "monospace".
                    text.setSpan(new TypefaceSpan((String) attributes.get("face")), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (attributes.containsKey("size")) {
                    // Size is looked up without lowercasing, so "Large" adds no span while "large"
                    // gives 1.2.
                    Float sizePercent = (Float) relativeSizes.get(attributes.get("size"));
                    if (sizePercent != null) {
                        text.setSpan(new RelativeSizeSpan(sizePercent), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("weight")) {
                    String weight = (String) attributes.get("weight");
                    // Weights are compared case-sensitively; values such as "light" or "normal"
                    // add no span.
                    if (weight.equals("bold") || weight.equals("ultrabold") || weight.equals("heavy")) {
                        text.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("underline")) {
                    String underline = (String) attributes.get("underline");
                    // Any value other than "none" underlines, for example "single" or "double".
                    if (!underline.equals("none")) {
                        text.setSpan(new UnderlineSpan(), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("strikethrough")) {
                    String underline = (String) attributes.get("strikethrough");
                    // Only the exact value "true" strikes through.
                    if (underline.equals("true")) {
                        text.setSpan(new StrikethroughSpan(), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (attributes.containsKey("style")) {
                    String style = (String) attributes.get("style");
                    // Slanted styles are shown in italic; "normal" adds nothing.
                    if (style.equals("italic") || style.equals("oblique")) {
                        text.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else if (tag.equalsIgnoreCase("blockquote")) {
            // The break comes before the span is closed, so the quote ends with a newline, which
            // parseText trims to a line end.
            appendParagraphBreak(text);
            replaceSpan(text, BlockquoteMarker.class, new QuoteSpan());
        }
    }

    /**
     * The remaining ContentHandler callbacks need no action; ignorable whitespace is dropped
     * rather than appended.
     */
    public final void endPrefixMapping(String prefix) {
    }

    public final void ignorableWhitespace(char[] ch, int start, int length) {
    }

    public final void processingInstruction(String target, String data) {
    }

    public final void setDocumentLocator(Locator locator) {
    }

    public final void skippedEntity(String _name) {
    }

    public final void startDocument() {
    }

    /**
     * Captures what the end tag will need: the offset where styling begins and, for c and span,
     * the attributes, which the SAX end event does not carry.
     */
    public final void startElement(String uri, String localName, String qname, Attributes atts) {
        String tag = localName;

        if (tag.equalsIgnoreCase("kref")) {
            int len = text.length();
            // Set directly rather than through attachEmptySpan, with the same flag and the same
            // effect.
            text.setSpan(new KrefMarker(), len, len, Spanned.SPAN_MARK_MARK);
        } else if (tag.equalsIgnoreCase("k")) {
            attachEmptySpan(text, new BoldMarker(0));
        } else if (tag.equalsIgnoreCase("c")) {
            int len = text.length();
            HashMap map = new HashMap();
            // The c element's color comes from its attribute named c, stored under "color" so that
            // endElement reads it by that key.
            MarkupSpanHandler.copyAttribute(map, atts, "c", "color");
            text.setSpan(new MarkupSpanMarker(map), len, len, Spanned.SPAN_MARK_MARK);
        } else if (tag.equalsIgnoreCase("ex")) {
            int len = text.length();
            text.setSpan(new ExampleMarker(0), len, len, Spanned.SPAN_MARK_MARK);
        } else if (tag.equalsIgnoreCase("b")) {
            attachEmptySpan(text, new BoldMarker(0));
        } else if (tag.equalsIgnoreCase("i")) {
            attachEmptySpan(text, new ItalicMarker(0));
        } else if (tag.equalsIgnoreCase("big")) {
            attachEmptySpan(text, new BigMarker(0));
        } else if (tag.equalsIgnoreCase("small")) {
            attachEmptySpan(text, new SmallMarker(0));
        } else if (tag.equalsIgnoreCase("tt")) {
            attachEmptySpan(text, new MonospaceMarker(0));
        } else if (tag.equalsIgnoreCase("u")) {
            attachEmptySpan(text, new UnderlineMarker(0));
        } else if (tag.equalsIgnoreCase("s")) {
            attachEmptySpan(text, new StrikethroughMarker(0));
        } else if (tag.equalsIgnoreCase("sup")) {
            attachEmptySpan(text, new SuperscriptMarker(0));
        } else if (tag.equalsIgnoreCase("sub")) {
            attachEmptySpan(text, new SubscriptMarker(0));
        } else if (tag.equalsIgnoreCase("span")) {
            int len = text.length();
            HashMap map = new HashMap();
            MarkupSpanHandler.copyAttribute(map, atts, "color", "color");
            // foreground is copied after color, so it wins when both are given; in the same way,
            // font-family wins over face.
            MarkupSpanHandler.copyAttribute(map, atts, "foreground", "color");
            MarkupSpanHandler.copyAttribute(map, atts, "background", "background");
            MarkupSpanHandler.copyAttribute(map, atts, "underline", "underline");
            MarkupSpanHandler.copyAttribute(map, atts, "strikethrough", "strikethrough");
            MarkupSpanHandler.copyAttribute(map, atts, "face", "face");
            MarkupSpanHandler.copyAttribute(map, atts, "font-family", "face");
            MarkupSpanHandler.copyAttribute(map, atts, "size", "size");
            MarkupSpanHandler.copyAttribute(map, atts, "style", "style");
            MarkupSpanHandler.copyAttribute(map, atts, "weight", "weight");
            text.setSpan(new MarkupSpanMarker(map), len, len, Spanned.SPAN_MARK_MARK);
        } else if (tag.equalsIgnoreCase("blockquote")) {
            // The break before the marker makes the quote start on a new paragraph, as
            // SPAN_PARAGRAPH later requires.
            appendParagraphBreak(text);
            Object obj = new BlockquoteMarker(0);
            int len = text.length();
            text.setSpan(obj, len, len, Spanned.SPAN_MARK_MARK);
        } else {
            // Unknown tags get no marker; characters still appends their inner text, unstyled.
            DictManager.logDebug("unknown tag" + tag);
        }
    }

    public final void startPrefixMapping(String prefix, String uri) {
    }


}
