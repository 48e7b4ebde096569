/*
 * Preference screen built from colordict_prefs. The font, font size and HTML view list preferences
 * each show their chosen entry as the summary. All summaries are refreshed on resume and then one
 * at a time as those keys change, through a change listener that is registered only between
 * onResume and onPause. The privacy policy preference's clicks go to PrivacyPolicyClickListener.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.sylalor.colordict.R;

public class Settings extends PreferenceActivity implements
	SharedPreferences.OnSharedPreferenceChangeListener {
	public static final int NONE = 0;
	/**
	 * Updates one of the three list preferences, or all three when key is "ALL"; any other key
	 * changes nothing. Each summary becomes the entry label for the stored value.
	 */
	private void refreshSummary(String key) {
		if ( key.equals("font") || key.equals("ALL")) {
			ListPreference userPref = (ListPreference)getPreferenceScreen().findPreference("font");
			userPref.setSummary(userPref.getEntry());
		}
		if ( key.equals("font_size")|| key.equals("ALL")) {
			ListPreference userPref = (ListPreference)getPreferenceScreen().findPreference("font_size");
			userPref.setSummary(userPref.getEntry());
		}

		if ( key.equals("html_view")|| key.equals("ALL")) {
			ListPreference userPref = (ListPreference)getPreferenceScreen().findPreference("html_view");
			userPref.setSummary(userPref.getEntry());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.colordict_prefs);
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        Preference pref = findPreference("privacy_policy");
        pref.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Summaries are refreshed before listening starts, so values that changed while the screen
        // was paused are shown.
        refreshSummary("ALL");
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

	@Override
    protected void onPause() {
        // Unregistered before pausing so that no change callbacks reach a paused screen. Each
        // onResume registers the listener again.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys other than these three are ignored.
		if ( key.equals("font") ) {
			refreshSummary("font");
		}
		else if ( key.equals("font_size") ) {
			refreshSummary("font_size");
		}
		else if ( key.equals("html_view") ) {
			refreshSummary("html_view");
		}
	}

}
