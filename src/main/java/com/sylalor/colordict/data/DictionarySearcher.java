/*
 * Searches only the built-in dictionary whose file is "DEFAULT/WIKIPEDIA", through WikiSearch;
 * every other dictionary yields null, which callers must handle.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import dict.index.DictManager;
import app.lang.WikiSearch;

public final class DictionarySearcher {
    WikiSearch searcher;
    public DictionarySearcher(Context context) {
        DictManager.getInstance(context);
                
        searcher = new WikiSearch(context);    
    }
    public final SearchEntry[] search(DictInfo dictInfo, String word) {
        if (dictInfo.file.equals("DEFAULT/WIKIPEDIA")) {
            return searcher.search(word);
        }
        
        return null;
    }
}
