/*
 * Preference click listener that opens the URL held in a string resource through
 * DictManager.openWebPage.
 */
package com.sylalor.colordict.activity;

import android.net.Uri;
import android.preference.Preference;

import com.sylalor.colordict.R;

import dict.index.DictManager;

/**
 * Opens the privacy policy page, in the app's viewer or the browser as the external_browser
 * setting says.
 */
final class PrivacyPolicyClickListener implements
Preference.OnPreferenceClickListener {
    final Settings settings;

    PrivacyPolicyClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DictManager.openWebPage(settings, Uri.parse(settings.getString(R.string.privacy_policy_url)),
                null);
        // Returning true tells the preference framework the click was handled, so no default
        // action follows.
        return true;
    }
}
