/*
 * Spinner handler for one Wikipedia language slot: the selected position is looked up in the
 * settings' locales list and that language's code is saved for the slot given by index.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

import app.lang.Language;

final class LanguageSelectListener implements
AdapterView.OnItemSelectedListener {
    final WikipediaSettings settings;
    final int index;

    LanguageSelectListener(WikipediaSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view,
            int position,
            long id) {
        WikipediaSettings s = this.settings;
        // The spinner's items must keep the same order as locales, or the wrong code is saved.
        Language d = (Language) settings.locales.get(position);
        s.prefs.setLocale(d.getCode(), index); 
    }
}
