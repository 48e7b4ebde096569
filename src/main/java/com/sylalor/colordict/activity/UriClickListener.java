package com.sylalor.colordict.activity;

import android.net.Uri;
import android.view.View;

import dict.index.DictManager;

final class UriClickListener implements android.view.View.OnClickListener {

    final SearchResultView owner;
    Uri uri;
    String label;

    /**
     * s is parsed once into the Uri to open; s1 is the title passed along with it.
     */
    UriClickListener(SearchResultView searchresultview, String s, String s1) {
        owner = searchresultview;
        uri = Uri.parse(s);
        label = s1;
    }

    public final void onClick(View v) {
        DictManager.openWebPage(owner.activity, uri, label);
    }
}
