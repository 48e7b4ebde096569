/*
 * Downloads an XML list of dictionary data sets over HTTP and turns it into DictDataItem objects.
 * fetchDictList reads the body with readUrl, trying a second base address if the first attempt
 * returns null. It then feeds the text to a pull parser made from the singleton's shared factory.
 * parseDictDataList walks the top-level tags and hands each DictData element to parseDictData,
 * which fills one item from its children. Network and parse failures are logged through
 * DictManager and reported as null, not thrown.
 */
package com.sylalor.colordict.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import dict.index.DictManager;

public final class DictListFetcher   {

    private static DictListFetcher instance;
    XmlPullParserFactory            parserFactory;


    public static DictListFetcher getInstance()
    {
        if(instance == null) {
            DictListFetcher o = new DictListFetcher();
            instance = o;
            try {
                // If the factory cannot be created, the exception is ignored, parserFactory stays
                // null and the singleton is kept anyway.
                o.parserFactory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException ignored) {
            }
        }
        return instance;
    }


    /**
     * Returns the UTF-8 body with '\n' after every line. Returns null for any status other than
     * 200 and on an IOException, also one while the body is read.
     */
    private static String readUrl(String urlStr)
    {
        HttpURLConnection conn = null;


        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);

            // Start the query
            InputStream stream = conn.getInputStream();
            String result;

            try {

                if (conn.getResponseCode() != 200 ) {
                    return null;
                }

                StringBuilder buffer = new StringBuilder();
                if (stream != null) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        String line;
                        // readLine drops line terminators, so '\n' is appended again; a CRLF body
                        // comes back with plain LF endings.
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                            buffer.append('\n');
                        }
                    } catch (IOException e) {
                        DictManager.logError("Network Error");
                        return null;
                    }
                }
                result =  buffer.toString();
            } finally {
                // Close the streams.
                conn.getInputStream().close();
                // The error stream is closed only when the connection provides one.
                if(conn.getErrorStream() != null) {
                    conn.getErrorStream().close();
                }
            }
            return result;
        } catch (IOException e) {

            return null;
        }
    }

    public final ArrayList fetchDictList(String path)
    {
        try {
            // Both attempts read the same system property, so when it is set they target the same
            // address; only the two defaults differ.
            String dictXml = readUrl(System.getProperty("datalist.base.url", "https://service.example")+path);
            if (dictXml == null) dictXml = readUrl(System.getProperty("datalist.base.url", "https://app.service.example")+path);
            // Null here means both reads failed, for example on a non-200 status or a network
            // error.
            if (dictXml == null) return null;

            // Each call gets its own parser, while the factory is shared through the singleton.
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(dictXml) );

            return parseDictDataList(parser);

        } catch (XmlPullParserException e) {
            DictManager.logError("XML Parser Error");
            return null;
        }
        catch (IOException e) {
            DictManager.logError("IO Error");
            return null;
        }
    }

    public static ArrayList parseDictDataList (final XmlPullParser parser) throws IOException, XmlPullParserException {

    // The list is raw and holds only DictDataItem objects.
    ArrayList list = new ArrayList();
    DictDataItem item;
    String tag;
    int eventType;

    while (true) {
        // nextTag skips whitespace and throws XmlPullParserException on other text or at end of
        // document, which fetchDictList turns into a logged null.
        eventType = parser.nextTag();
        if (eventType ==  XmlPullParser.START_TAG) {
            tag = parser.getName();
            // The root start tag is passed over so its children are read on the next iterations.
            if ("DictDataList".equals(tag)) {
                // continue
            }
            else if ("DictData".equals(tag)) {
                item = new DictDataItem();
                // parseDictData consumes the item's own end tag, so the next END_TAG seen here is
                // the root's; for example, <DictDataList><DictData>…</DictData></DictDataList>
                // yields one item.
                item = parseDictData(item, parser);
                list.add(item);
            } else {
                // Only the name is logged; the element's content is not consumed here.
                DictManager.logError("DictData list bad tag " + tag);
            }
        } else if (eventType == XmlPullParser.END_TAG) {
            // The first unmatched end tag ends the list.
            break;
        }
    }
    return list;
}

    /**
     * Fills item from child elements until the DictData end tag. Unknown child tags are logged
     * and skipped.
     */
    private static DictDataItem parseDictData(DictDataItem item, final XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag;
int eventType ;
while(true) {
    // Each nextText call leaves the parser on that child's end tag, so this nextTag moves to the
    // next sibling or to the DictData end tag.
    eventType = parser.nextTag();
    if (eventType ==  XmlPullParser.START_TAG) {
    tag = parser.getName();
        if ("DataName".equals(tag)) {
        item.name = parser.nextText();
    } else if ("VersionCode".equals(tag)) {
        // The number is parsed and then discarded. A non-numeric value throws
        // NumberFormatException, which neither caller catches.
        Integer.valueOf(parser.nextText()).intValue();
    } else if ("VersionName".equals(tag)) {
        parser.nextText();
    } else if ("DownloadType".equals(tag)) {
        item.downloadType = parser.nextText();
    } else if ("DownloadURL".equals(tag)) {
        item.downloadUrl = parser.nextText();
    } else if ("DownloadSplit".equals(tag)) {
        // A non-numeric split count throws NumberFormatException, as with VersionCode.
        item.downloadSplit = Integer.valueOf(parser.nextText()).intValue();
    } else {
        DictManager.logError("DictData bad tag " + tag);
        // nextText works only for a text-only child; a child with nested elements makes it throw.
        parser.nextText();
    }
} else if (eventType == XmlPullParser.END_TAG ) {
        break;
    }
}
return item;
}
}
