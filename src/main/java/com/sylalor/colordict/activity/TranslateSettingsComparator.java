/*
 * Orders Language objects by the display names Languages returns for their codes, using the
 * TranslateSettings as context.
 */
package com.sylalor.colordict.activity;

import java.util.Comparator;

import app.lang.Language;
import app.lang.Languages;

final class TranslateSettingsComparator implements Comparator {
    final TranslateSettings settings;

    TranslateSettingsComparator(TranslateSettings settings) {
        this.settings = settings;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        String name0 = Languages.getLanguageName(settings, ((Language) obj0).getCode());
        String name1 = Languages.getLanguageName(settings, ((Language) obj1).getCode());
        // Uses plain String.compareTo, so the order is case-sensitive by UTF-16 code unit and does
        // not follow the locale.
        return name0.compareTo(name1);
    }

}
