package com.sylalor.colordict.data;

import android.text.style.URLSpan;
import android.view.View;

import dict.index.DictManager;

class WordLinkSpan extends URLSpan {
    final String url;

    WordLinkSpan(String spanUrl, String url) {
        super(spanUrl);
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        String url = this.url;
        if (url.startsWith("bword://")) {
            String word = url.substring(8);
            DictManager.startSearch(view.getContext(), word);
        }
    }
}
