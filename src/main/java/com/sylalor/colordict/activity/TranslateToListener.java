/*
 * Spinner handler for the target language of one translation slot: it saves the chosen language's
 * code for the slot given by index, then calls updateLabel so that slot's label follows the new
 * choice.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

import app.lang.Language;

final class TranslateToListener implements
AdapterView.OnItemSelectedListener {
    final TranslateSettings settings;
    final int index;

    TranslateToListener(TranslateSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view,
            int position,
            long id
            ) {
        TranslateSettings s = settings;
        // The position indexes toLanguages, so the spinner's items must keep the same order as that
        // list.
        Language toLanguage = (Language) s.toLanguages.get(position);
        // index picks which slot is written; position only picks the language.
        s.translatePrefs.setToLanguage(toLanguage.getCode(), index);
        s.updateLabel(index);
    }
}
