package com.sylalor.colordict.activity;

import android.speech.tts.TextToSpeech;

import dict.index.DictManager;

/**
 * Receives the TextToSpeech init result. Success sets the activity's ttsStatus to SUCCESS;
 * failure only logs.
 */
final class TtsInitListener implements TextToSpeech.OnInitListener {
    final Main activity;

    TtsInitListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            activity.ttsStatus = TextToSpeech.SUCCESS;
        } else {
            // Initialization failed.
            DictManager.logError("Could not initialize TextToSpeech.");
        }
    }
}
