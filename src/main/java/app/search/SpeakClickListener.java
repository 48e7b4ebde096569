/*
 * Voice-search button listener: it asks the system recognizer for free-form speech and shows a
 * toast when no recognizer is available.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.sylalor.colordict.R;

/**
 * Starts speech recognition; SearchFragment.onActivityResult takes the result under request
 * code 101.
 */
final class SpeakClickListener implements View.OnClickListener {

	final SearchFragment fragment;

	SpeakClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model is meant for dictation of arbitrary words rather than search
		// phrases.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			// On a device with no recognizer activity this call throws ActivityNotFoundException,
			// and the catch turns that into a toast instead of a crash.
			fragment.startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(fragment.getActivity(), R.string.msg_error, Toast.LENGTH_LONG).show();
		}
	}
}
