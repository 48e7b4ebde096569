/*
 * Keeps two language slots, each a locale code plus an enabled flag, in the app's default shared
 * preferences under ENABLED0/1 and LOCALE0/1. The singleton loads them on first use. When slot 0
 * has no stored locale, it derives defaults from the device language and saves them at once.
 * Setters change memory only, so callers must call save to persist.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.lang.Languages;

import java.util.Locale;

public final class LocaleSettings {
    public static LocaleSettings instance;

    private boolean[] enabled;

    private String[] locales;

    Context context;

    public static LocaleSettings getInstance(Context context)
    {
        if (instance == null) {
            // The application context is stored, not the context passed in.
            Context appContext = context.getApplicationContext();
            LocaleSettings o = new LocaleSettings();
            o.enabled = new boolean[2];
            o.locales = new String [2];
            o.context = appContext;
            instance = o;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
            for (int i = 0; i < 2; i++) {
                o.enabled[i] = sharedPref.getBoolean("ENABLED"+i, false);
                o.locales[i] = sharedPref.getString("LOCALE"+i, null);
            }
            // A missing slot-0 locale is treated as first run.
            if (o.locales[0] == null) {
                Locale preferredLocale = appContext.getResources().getConfiguration().locale;
                String code = preferredLocale.getLanguage();

                // For example, device language "de" with a wiki language gives de and en, both
                // enabled; "en" or an unlisted code gives en enabled and es disabled.
                if (code.equals("en") || Languages.findWikiLanguage(code) == null) {
                    // English or Unknown
                    o.enabled[0] = true;
                    o.locales[0] = "en";
                    o.enabled[1] = false;
                    o.locales[1] = "es";
                } else {
                    o.enabled[0] = true;
                    o.locales[0] = code;
                    o.enabled[1] = true;
                    o.locales[1] = "en";
                }
                o.save();
            }
        }
        return instance;
    }


    /**
     * Index must be 0 or 1; other values throw ArrayIndexOutOfBoundsException, as in the other
     * accessors.
     */
    public final boolean isEnabled(int index) {
        return enabled[index];
    }

    public final String  getLocale(int index) {
        return locales[index];
    }

    public final void setEnabled(int index, boolean value) {
        enabled[index] = value;
    }


    public final void  setLocale(String locale, int index) {
                locales[index] = locale;
  }

    public final void save() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        for (int i = 0; i < 2; ++i ) {
            edit.putBoolean("ENABLED"+i, enabled[i]);
            edit.putString("LOCALE"+i, locales[i]);
        }
        // commit writes before returning; its boolean result is ignored.
        edit.commit();
    }
}
