package com.sylalor.colordict.activity;

import android.net.Uri;
import android.view.View;

import dict.index.DictManager;

final class UriClickListener implements android.view.View.OnClickListener {

    final SearchResultView owner;
    Uri uri;
    String dictName;

    /**
     * url is parsed once into the Uri to open; dictName is the title passed along with it.
     */
    UriClickListener(SearchResultView searchresultview, String url, String dictName) {
        owner = searchresultview;
        uri = Uri.parse(url);
        this.dictName = dictName;
    }

    public final void onClick(View v) {
        DictManager.openWebPage(owner.activity, uri, dictName);
    }
}
