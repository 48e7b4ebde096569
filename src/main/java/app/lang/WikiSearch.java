/*
 * Searches Wikipedia for article titles that start with a keyword, in up to two enabled language
 * slots from the user's settings. Each hit becomes a search entry holding the title, a short
 * plain-text extract and a mobile article link. search drives the work: parseWikiResults loops
 * over the slots and fetches each one through queryWiki, and the combined entries are sorted with
 * the word comparator before they are returned.
 */
package app.lang;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.HttpClient;

import com.sylalor.colordict.data.LocaleSettings;
import com.sylalor.colordict.data.WordComparator;
import com.sylalor.colordict.data.SearchEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import dict.index.DictManager;

import com.eclipsesource.json.Json;

/**
 * Looks up a keyword on Wikipedia in the enabled languages.
 */
public final class WikiSearch {

  WordComparator resultComparator = new WordComparator();
  LocaleSettings languagePrefs;
  Context context;
  HttpClient httpClient;


  public WikiSearch(Context context) {
    this.context = context;
    this.languagePrefs = LocaleSettings.getInstance(context) ;
    httpClient = new HttpClient() ;
  }

  /**
   * Builds a prefix-search query for at most five pages with intro extracts cut to about 200
   * characters, and returns the raw response body, or null on any exception so the caller skips
   * that language. The host comes from the wikipedia.base.url system property when set, with %s
   * filled by the language code, and the keyword is URL-encoded.
   */
  private String queryWiki(String language, String keyword) {
    try {
      return httpClient.get(String.format(Locale.US,
              System.getProperty("wikipedia.base.url", "https://%s.wikipedia.org") + "/w/api.php?action=query&format=json&prop=extracts&generator=prefixsearch&redirects=1&converttitles=1&formatversion=2&exchars=200&exintro=1&explaintext=1&gpssearch=%s&gpsnamespace=0&gpslimit=5",
              language, Uri.encode(keyword)));
    } catch (Exception e) {
      DictManager.logError("Translate Error" + e.getMessage());
      return null;
    }
  }

  /**
   * An exception while parsing stops the remaining slots, but entries already added from earlier
   * slots are still sorted and returned. With no results the array is empty, never null.
   */
  public SearchEntry[] search(String keyword) {
    LocaleSettings prefs = languagePrefs;
    List<SearchEntry> meaningList = new ArrayList<SearchEntry>();

    try {
      XmlPullParserFactory pullParserFactory;
      pullParserFactory = XmlPullParserFactory.newInstance();
      pullParserFactory.setNamespaceAware(true);
      XmlPullParser parser = pullParserFactory.newPullParser();
      parseWikiResults(context, prefs, keyword, meaningList, parser);
    } catch (Exception e) {
      e.printStackTrace();
      DictManager.logError("Connection Error");
    }

    Collections.sort(meaningList, resultComparator);

    return meaningList.toArray(new SearchEntry[0]);
  }

  private void parseWikiResults(Context context, LocaleSettings prefs, String keyword, List<SearchEntry> meaningList, XmlPullParser parser) {
    JsonObject root;
    JsonObject query;
    // Only slots 0 and 1 are checked; a disabled slot or a failed request moves on to the next
    // one.
    for (int i = 0; i < 2; i++) {

      if (!prefs.isEnabled(i)) {
        continue;
      }

      String locale = prefs.getLocale(i);
      String language = Languages.getWikiLanguageName(context, locale);

      String s = queryWiki(locale, keyword);
      if (s == null) {
        continue;
      }

      // A body that is not a JSON object throws here, and the exception is caught in search.
      root = Json.parse(s).asObject();

      // A response without a query member adds nothing for this slot.
      query = root.get("query") == null ? null : root.get("query").asObject();

      if (query == null) {
        continue;
      }

      JsonArray results = query.get("pages").asArray();

      if (results != null) {
        for (int j = 0; j < results.size(); j++) {
          JsonObject obj = results.get(j).asObject();
          JsonValue extractValue;
          extractValue = obj.get("extract");
          JsonValue titleValue = obj.get("title");
          // Pages that lack a title or an extract are left out rather than added half-filled.
          if (titleValue == null || extractValue == null){
            continue;
          }

          String extract = extractValue.asString();
          String title = titleValue.asString();

          SearchEntry meaning = new SearchEntry();
          meaning.keyword = title.trim();
          meaning.meaning = extract.trim();
          // Each result links to its own article.
          meaning.link = "https://" + locale + ".m.wikipedia.org/wiki/" + Uri.encode(meaning.keyword);

          meaningList.add(meaning);
        }

      }
    }
  }
}
