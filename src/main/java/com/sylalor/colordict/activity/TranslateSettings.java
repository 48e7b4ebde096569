/*
 * Settings screen for three translation language pairs. Each pair has a checkbox, a from spinner,
 * a to spinner and a label naming the pair. Both language lists are sorted by
 * TranslateSettingsComparator, with the device locale's language copied to the front; only the
 * from list also starts with Language.DEFAULT. Stored choices come from the
 * TranslateLanguageSettings singleton, are changed through the per-row listeners, and are written
 * back by save in onPause.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.TranslateLanguageSettings;

import app.lang.Language;
import app.lang.Languages;

import adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class TranslateSettings extends Activity {
	/**
	 * Each array holds rows 0 to 2. Index i is the same pair in every array and in translatePrefs.
	 */
	TextView[] labels = new TextView[3];
	CheckBox[] checkBoxes = new CheckBox[3];
	Spinner[] fromSpinners = new Spinner[3];
	Spinner[] toSpinners = new Spinner[3];
	
	ArrayList fromLanguages;
	ArrayList toLanguages;

	TranslateLanguageSettings translatePrefs;
	
	
    /**
     * Built from the stored codes, not from the spinners. Equal codes give the language name plus
     * the dictionary string; otherwise the two names are joined with "-", so from "A" to "B" gives
     * "A-B".
     */
    void updateLabel(int i) {
		String sourceCode = translatePrefs.getFromLanguage(i);
		String targetCode = translatePrefs.getToLanguage(i);
		if (sourceCode.equals(targetCode)) {
			String dictionary = getResources().getString(R.string.dictionary);
			labels[i].setText(Languages.getLanguageName(this, translatePrefs.getFromLanguage(i)) + " " + dictionary);
		} else {
			labels[i].setText(Languages.getLanguageName(this, translatePrefs.getFromLanguage(i)) + "-" + Languages.getLanguageName(this, translatePrefs.getToLanguage(i)));
		}
		
	}
    /**
     * Shared by all three checkboxes. It is created at field initialization, before onCreate runs.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new ToggleEnableListener(this);

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate_settings);

		fromLanguages = new ArrayList(Arrays.asList(Languages.languages));
		Collections.sort(fromLanguages, new TranslateSettingsComparator(this));
		String defaultLanguage = Locale.getDefault().getLanguage();
		Language defaultFrom = Languages.findLanguage(defaultLanguage);
		if (defaultFrom != null ) {
			// Both inserts go to index 0, so they stack. The final order is Language.DEFAULT, then
			// the locale's language, then the sorted list, where the locale's language appears a
			// second time.
			fromLanguages.add(0, defaultFrom);
		}
		fromLanguages.add(0, Language.DEFAULT);
		
		toLanguages = new ArrayList(Arrays.asList(Languages.languages));
		Collections.sort(toLanguages, new TranslateSettingsComparator(this));
		// The to list gets the same front copy of the locale's language but no DEFAULT entry. As a
		// result, the same language sits at different indexes in the two lists.
		Language defaultTo = Languages.findLanguage(defaultLanguage);
		if (defaultTo != null ) {
			toLanguages.add(0, defaultTo);
		}
		
		translatePrefs = TranslateLanguageSettings.getInstance(this);
		labels[0] = (TextView)findViewById(R.id.label1);
		labels[1] = (TextView)findViewById(R.id.label2);
		labels[2] = (TextView)findViewById(R.id.label3);
		
		checkBoxes[0] = (CheckBox)findViewById(R.id.check1);
		checkBoxes[1] = (CheckBox)findViewById(R.id.check2);
		checkBoxes[2] = (CheckBox)findViewById(R.id.check3);
		
		fromSpinners[0] = (Spinner) findViewById(R.id.from1);
		fromSpinners[1] = (Spinner) findViewById(R.id.from2);
		fromSpinners[2] = (Spinner) findViewById(R.id.from3);
		toSpinners[0] = (Spinner) findViewById(R.id.to1);
		toSpinners[1] = (Spinner) findViewById(R.id.to2);
		toSpinners[2] = (Spinner) findViewById(R.id.to3);
		
		
		// Listeners are attached before the loop below calls setChecked, so those calls fire
		// checkListener for every box whose state changes.
		for(int i=0;i<3;i++) {
			checkBoxes[i].setOnCheckedChangeListener(checkListener);
		}

		for(int i=0; i<3; i++) {
			checkBoxes[i].setChecked(translatePrefs.isEnabled(i));
			boolean enabled = translatePrefs.isEnabled(i);
			fromSpinners[i].setEnabled(enabled);
			toSpinners[i].setEnabled(enabled);
			labels[i].setEnabled(enabled);
			fromSpinners[i].setAdapter(new LanguageAdapter(this, 0, fromLanguages));
			toSpinners[i].setAdapter(new LanguageAdapter(this, 0, toLanguages));
			fromSpinners[i].setOnItemSelectedListener(new TranslateFromListener(this, i));
			// indexOf returns the first match, so a stored language equal to the locale's language
			// selects the copy at the top.
			Language fromSelect = Languages.findLanguage(translatePrefs.getFromLanguage(i));
			int fromIndex = fromLanguages.indexOf(fromSelect);
			fromSpinners[i].setSelection(fromIndex);
			toSpinners[i].setOnItemSelectedListener(new TranslateToListener(this, i));
			Language toSelect = Languages.findLanguage(translatePrefs.getToLanguage(i));
			int toIndex = toLanguages.indexOf(toSelect);
			toSpinners[i].setSelection(toIndex);

			// Called after the selections are restored, so the label shows the stored pair.
			updateLabel(i);
			
		}
	}

	@Override
	protected void onPause() {
		// Saved before super.onPause, so choices are written whenever the screen leaves the
		// foreground.
		translatePrefs.save();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
