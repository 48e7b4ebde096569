/*
 * Content provider that serves platform search suggestions and shortcut refreshes from the
 * installed dictionaries. The static matcher maps suggestion paths to 0 and shortcut paths to 1.
 * query rejects any selection, arguments or sort order, takes the typed text from the last path
 * segment, lower-cases it, and asks the DictionaryStore built in onCreate for matching words.
 * buildRow reshapes each result into the four suggestion columns. Insert, update and delete are
 * refused.
 */
package com.sylalor.colordict.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import dict.index.DictManager;

public class ColorDictProvider extends ContentProvider {
    /**
     * Created in onCreate and used by every query.
     */
    DictionaryStore store;

    private static final UriMatcher uriMatcher;
    static {
        // Each code is registered for both the bare path and the path with a trailing segment, so
        // a request with no typed text still matches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.sylalor.colordict.colordictprovider",
                SearchManager.SUGGEST_URI_PATH_QUERY, 0);
        uriMatcher.addURI("com.sylalor.colordict.colordictprovider",
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
        uriMatcher.addURI("com.sylalor.colordict.colordictprovider",
                SearchManager.SUGGEST_URI_PATH_SHORTCUT, 1);
        uriMatcher.addURI("com.sylalor.colordict.colordictprovider",
                SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 1);
        DictManager.logDebug("STATIC" + SearchManager.SUGGEST_URI_PATH_SHORTCUT);
    }

    /**
     * The column order must match the array buildRow returns: id, word, dictionary names, and the
     * word again as intent data.
     */
    private static final String[] projection = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getType(Uri uri) {
        // Suggestion and shortcut URIs each get their platform MIME type; any other URI is
        // rejected.
        switch (uriMatcher.match(uri)) {
            case 0:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 1:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onCreate() {
        store = new DictionaryStore(getContext());
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        DictManager.logDebug("query" + uri.toString());
        // Queries are carried only in the URI path, so SQL-style arguments are refused outright.
        if (!TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }
        if (selectionArgs != null && selectionArgs.length != 0) {
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }
        String result;
        MatrixCursor matrixCursor;
        switch (uriMatcher.match(uri)) {
            case 0:
                // Example: a path ending in search_suggest_query/App searches "app". A bare path
                // has only one segment and searches the empty string.
                if (uri.getPathSegments().size() > 1) {
                    result = uri.getLastPathSegment().toLowerCase();
                } else {
                    result = "";
                }
                matrixCursor = new MatrixCursor(ColorDictProvider.projection);
                // Asks for up to 25 words, 20 per dictionary, then copies at most 15 rows.
                // Suggestion ids are 0 to 14 by position.
                MatrixCursor cursor = store.searchWords(20, 25, result);
                for (int i = 0; cursor.moveToNext() && i < 15; i++) {
                    matrixCursor.addRow(buildRow(i, cursor));
                }
                cursor.close();
                return matrixCursor;
            case 1:
                // The last segment is taken as the word to look up again; a bare path falls back
                // to the empty string.
                if (uri.getPathSegments().size() > 1) {
                    result = uri.getLastPathSegment();
                } else {
                    result = null;

                }
                if (result != null) {
                    result = result.toLowerCase();
                } else {
                    result = "";
                }
                matrixCursor = new MatrixCursor(ColorDictProvider.projection);
                // Only the single first word across all dictionaries is requested. The lower-cased
                // request is compared with the dictionary's word as stored, so a stored "Apple"
                // does not match "apple".
                MatrixCursor wordCursor = store.searchWords(1, 1, result);
                if (wordCursor.moveToNext()) {
                    String inputWord = result;
                    String cDictWord = wordCursor.getString(wordCursor.getColumnIndex("word"));

                    // A near miss returns an empty cursor, unlike the null returned when nothing
                    // is found at all.
                    if (inputWord.equals(cDictWord)) {
                        matrixCursor.addRow(buildRow(1, wordCursor));
                    }
                } else {
                    // no word found: no cursor is returned
                    matrixCursor = null;
                }
                wordCursor.close();
                return matrixCursor;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * Reads the current row of a searchWords cursor and reorders it into the projection columns.
     * The word serves as both the display text and the intent data, and the dictionary-name list
     * becomes the second text line.
     */
    private static Object[] buildRow(final long id, final MatrixCursor cursor) {
        String word = cursor.getString(cursor.getColumnIndex("word"));
        String dicts = cursor.getString(cursor.getColumnIndex("dicts"));
        int dictsCount = cursor.getInt(cursor.getColumnIndex("dictscount"));
        return new Object[] {
                id,
                word,
                dicts,
                word
        };
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
