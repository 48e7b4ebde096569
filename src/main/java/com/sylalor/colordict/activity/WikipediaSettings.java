/*
 * Settings screen for two Wikipedia language slots, each a checkbox plus a language spinner,
 * backed by the LocaleSettings singleton. The language list is built once in onCreate: sorted by
 * WikiLanguageComparator, with the device locale's language copied to the front. Each onResume
 * pushes the stored state into the widgets, and onPause saves it.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.LocaleSettings;

import app.lang.Language;
import app.lang.Languages;

import adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class WikipediaSettings extends Activity {
	/**
	 * Index i in both arrays is slot i in prefs.
	 */
	CheckBox[] checkBoxes = new CheckBox[2];
	Spinner[] spinners = new Spinner[2];
	
	ArrayList locales;
	CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);
	LocaleSettings prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wikipedia_settings);
		
		ActionBar actionBar = getActionBar();
		if ( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}

		prefs = LocaleSettings.getInstance(this);
		locales = new ArrayList(Arrays.asList(Languages.getWikiLanguages()));
		Collections.sort(locales, new WikiLanguageComparator(this));
		String defaultLanguage = Locale.getDefault().getLanguage();
		// When findWikiLanguage finds no match for the device language, nothing is added to the
		// front.
		Language wikiDefault = Languages.findWikiLanguage(defaultLanguage);
		if ( wikiDefault != null ) {
			locales.add(0, wikiDefault);
		}
		
		checkBoxes[0] = (CheckBox)findViewById(R.id.check1);
		checkBoxes[1] = (CheckBox)findViewById(R.id.check2);

		spinners[0] = (Spinner) findViewById(R.id.locale1);
		spinners[1] = (Spinner) findViewById(R.id.locale2);

		for(int i=0;i<2;i++) {
			checkBoxes[i].setOnCheckedChangeListener(checkListener);
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume rather than once, so the widgets are reset from prefs each time.
		// Fresh adapters and listeners are set for both slots.
		for(int i=0; i<2; i++) {
			checkBoxes[i].setChecked(prefs.isEnabled(i));
			spinners[i].setEnabled(prefs.isEnabled(i));
			spinners[i].setAdapter(new LanguageAdapter(this, 0, locales));
			spinners[i].setOnItemSelectedListener(new LanguageSelectListener(this, i));

			Language language = Languages.findWikiLanguage(prefs.getLocale(i));
			// indexOf finds the first match, so the locale's copy at the top wins over its sorted
			// position.
			int localeIndex = locales.indexOf(language);
			spinners[i].setSelection(localeIndex);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saved on every pause, so changes made through the listeners are kept when the screen
		// leaves.
		prefs.save();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return false;
		}
	}
}
