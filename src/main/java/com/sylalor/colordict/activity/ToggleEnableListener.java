/*
 * Keeps one translation row's from-spinner, to-spinner and label enabled in step with that row's
 * checkbox, and stores the enabled state in translatePrefs under the row's index.
 */
package com.sylalor.colordict.activity;

import android.widget.CompoundButton;

final class ToggleEnableListener implements CompoundButton.OnCheckedChangeListener {
    final TranslateSettings settings;

    ToggleEnableListener(TranslateSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Looks for the checkbox among the three rows; a button that is not found falls back to
        // row 0.
        int j = 0;
        for (int i = 0; i < 3; i++) {
            if (settings.checkBoxes[i] == button) {
                j = i;
                break;
            }
        }
        settings.fromSpinners[j].setEnabled(checked);
        settings.toSpinners[j].setEnabled(checked);
        settings.labels[j].setEnabled(checked);
        settings.translatePrefs.setEnabled(j, checked);
    }

}
