/*
 * Keeps three translation pairs, each with a from-language, a to-language and an enabled flag, in
 * the default shared preferences under ENABLEDi, FROMi and TOi for i from 0 to 2. The singleton
 * reads them on first use. When pair 0 has neither language stored, it fills all three pairs from
 * the device locale and saves them. Setters change memory only, and save writes all three pairs
 * back.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sylalor.colordict.activity.TranslateSettings;

import app.lang.Language;
import app.lang.Languages;

import java.util.Locale;

public final class TranslateLanguageSettings {
    public static TranslateLanguageSettings instance;

    private boolean [] enabled;
    private String [] fromLanguages;
    private String [] toLanguages;

    Context context;

    /**
     * Only the activity's application context is used, and only on the first call; later calls
     * return the existing instance whatever activity is passed.
     */
    public static TranslateLanguageSettings getInstance(TranslateSettings activity)
    {
        if (instance == null) {
            Context appContext = activity.getApplicationContext();

            TranslateLanguageSettings o = new TranslateLanguageSettings();
            o.enabled = new boolean[3];
            o.fromLanguages = new String[3];
            o.toLanguages = new String [3];
            o.context = appContext;
            instance = o;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
            for (int i = 0; i < 3 ; i++) {
                // These ENABLED key names are the same ones LocaleSettings uses for its first two
                // slots in the same default preferences.
                o.enabled[i] = sharedPref.getBoolean("ENABLED" + i, false);
                o.fromLanguages[i] = sharedPref.getString("FROM" + i, null);
                o.toLanguages[i] = sharedPref.getString("TO" + i, null);
            }

            // Defaults apply only when both languages of pair 0 are absent.
            if (o.fromLanguages[0] == null  && o.toLanguages[0] == null) {
                Locale preferredLocale = appContext.getResources().getConfiguration().locale;
                String code1 = preferredLocale.getLanguage();
                String code2 = preferredLocale.getCountry();
                if (code1.equals(Locale.CHINESE.getLanguage()))
                {
                    // Chinese gets its country appended, for example zh with CN becomes "zh-CN",
                    // so findLanguage is asked for the region-specific code.
                    code1 = code1+"-"+code2;
                }

                // Unknown code: DEFAULT to en is enabled, while DEFAULT to es and DEFAULT to fr
                // are disabled.
                if (Languages.findLanguage(code1) == null) {
                    o.enabled[0] = true;
                    o.fromLanguages[0] = Language.DEFAULT.getCode();
                    o.toLanguages[0] = "en";
                    o.enabled[1] = false;
                    o.fromLanguages[1] = Language.DEFAULT.getCode();
                    o.toLanguages[1] = "es";
                    o.enabled[2] = false;
                    o.fromLanguages[2] = Language.DEFAULT.getCode();
                    o.toLanguages[2] = "fr";
                } else {
                    o.enabled[0] = true;
                    o.fromLanguages[0] = Language.DEFAULT.getCode();
                    o.toLanguages[0] = code1;

                    // For English: DEFAULT to en and DEFAULT to es are enabled, and en to fr is
                    // disabled. For another known code such as "de": DEFAULT to de and DEFAULT to
                    // en are enabled, and de to es is disabled.
                    if (code1.equals("en")){
                        o.enabled[1] = true;
                        o.fromLanguages[1] = Language.DEFAULT.getCode();
                        o.toLanguages[1] = "es";
                        o.enabled[2] = false;
                        o.fromLanguages[2] = code1;
                        o.toLanguages[2] = "fr";
                    } else {
                        o.enabled[1] = true;
                        o.fromLanguages[1] = Language.DEFAULT.getCode();
                        o.toLanguages[1] = "en";
                        o.enabled[2] = false;
                        o.fromLanguages[2] = code1;
                        o.toLanguages[2] = "es";
                    }
                }

                o.save();
            }
        }
        return instance;
    }


    /**
     * Index must be 0, 1 or 2 in this and the other accessors.
     */
    public final boolean isEnabled(int index) {
        return enabled[index];
    }


    public final String  getFromLanguage(int index) {
        return fromLanguages[index];
    }


    public final String  getToLanguage(int index) {
        return toLanguages[index];
    }

    public final void setEnabled(int index, boolean value) {
        enabled[index] = value;
    }


    public final void setFromLanguage(String lang, int index) {
        fromLanguages[index] = lang;
    }


    public final void setToLanguage (String lang, int index) {
        toLanguages[index] = lang;
    }

    public final void save() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        for (int i = 0; i < 3; ++i ) {
            edit.putBoolean("ENABLED"+i, enabled[i]);
            edit.putString("FROM"+i, fromLanguages[i]);
            edit.putString("TO"+i,toLanguages[i]);
        }
        edit.commit();
    }


}
