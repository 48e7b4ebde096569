/*
 * Speaks an entry's keyword in US or UK English, chosen by which accent button was clicked. When
 * the TTS engine lacks data or support for that locale, it asks for the engine's data install
 * screen, or shows an error toast if no activity handles that request.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.SearchEntry;

import java.util.Locale;

final class TtsCheckClickListener implements View.OnClickListener {
    final SearchResultView owner;

    public final void onClick(View v) {
        SearchEntry entry;
        int available;
        entry = (SearchEntry)v.getTag();
        Locale locale = Locale.US;
        int id = v.getId();
        // Only the british button switches to Locale.UK; the american button and any other id keep
        // Locale.US.
        if(id != R.id.american && id == R.id.british)
            locale = Locale.UK;
        available = owner.tts.isLanguageAvailable(locale);
        if(available != TextToSpeech.LANG_MISSING_DATA && available != TextToSpeech.LANG_NOT_SUPPORTED) {
            owner.speak(locale, entry.keyword);
            return;
        }
        // the language data is missing: ask the TTS engine to install it
        Intent intent = new Intent();
        // NEW_TASK lets the install screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        Context activity = owner.activity;
        // With no activity, neither the install screen nor the toast is shown.
        if(activity != null) {
            // Querying first avoids starting an intent no activity handles, which would throw
            // ActivityNotFoundException.
            if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                owner.activity.startActivity(intent);
                return;
            }
            Toast.makeText(owner.activity, R.string.msg_error, Toast.LENGTH_LONG).show();
        }
    }

    TtsCheckClickListener(SearchResultView searchresultview) {
        owner = searchresultview;
    }
}
