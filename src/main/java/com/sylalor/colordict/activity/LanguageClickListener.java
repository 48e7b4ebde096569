/*
 * Speaks the keyword of the SearchEntry stored as the clicked view's tag, using a locale built
 * from that entry's ttsLanguage, through the owning SearchResultView.
 */
package com.sylalor.colordict.activity;

import android.view.View;

import com.sylalor.colordict.data.SearchEntry;

import java.util.Locale;

final class LanguageClickListener implements android.view.View.OnClickListener {
    final SearchResultView owner;

    LanguageClickListener(SearchResultView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        // The clicked view must carry a SearchEntry tag, or the cast throws.
        SearchEntry entry = (SearchEntry)v.getTag();
        // The entry's ttsLanguage is the language code for the speech locale.
        Locale locale = new Locale(entry.ttsLanguage);
        owner.speak(locale, entry.keyword);
    }
}
