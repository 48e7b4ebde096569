/*
 * Mirrors each of two check boxes into the Wikipedia settings: it finds which box changed, stores
 * its checked state in the preferences and enables or disables the spinner at the same index.
 */
package com.sylalor.colordict.activity;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final WikipediaSettings settings;

    CheckChangeListener(WikipediaSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // If the button matches neither box, index stays 0, so the first slot is updated.
        int index = 0;
        for (int j = 0; j < 2; j++) {
            if (settings.checkBoxes[j] == button) {
                index = j;
                break;
            }
        }
        settings.prefs.setEnabled(index, isChecked);
        settings.spinners[index].setEnabled(isChecked);
    }
}
