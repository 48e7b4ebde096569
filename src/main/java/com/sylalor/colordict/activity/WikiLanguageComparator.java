/*
 * Sorts Language objects alphabetically by the display name Languages.getWikiLanguageName gives
 * each code under the held settings, so a list ends up ordered by the names it shows.
 */
package com.sylalor.colordict.activity;

import app.lang.Language;
import app.lang.Languages;

import java.util.Comparator;

/**
 * Orders Language objects by the name getWikiLanguageName gives for their code. Elements that are
 * not Language throw ClassCastException.
 */
final class WikiLanguageComparator implements
Comparator {
    final WikipediaSettings settings;

    WikiLanguageComparator(WikipediaSettings settings) {
        this.settings = settings;
    }

    @Override
    public final int compare(Object arg0,
            Object arg1) {
        Language d1 = (Language) arg0;
        Language d2 = (Language) arg1;
        // String.compareTo orders by UTF-16 code units, so the order is case-sensitive and not
        // locale-aware: "Zulu" comes before "afrikaans".
        return Languages.getWikiLanguageName(settings, d1.getCode()).compareTo(Languages.getWikiLanguageName(settings, d2.getCode()));
    }
}
