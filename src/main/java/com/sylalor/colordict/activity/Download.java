/*
 * Runs a DownloadTask on the URI from the launching intent, passing it the "KEY_TYPE" and
 * "KEY_SPLIT" extras, and shows a status text, a progress bar and an image. The screen is kept on
 * while this window is visible.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.colordict.R;

public class Download extends Activity {
	public static final int NONE = 0;
	
	ProgressBar progressBar;
    ImageView imageView;
	TextView statusText;
	Handler handler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Added before the content view is set, so the screen does not time out while the task
		// runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_download);
		
		statusText = (TextView) findViewById(R.id.text);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.image);
		
		Intent intent = getIntent();
		final Uri uri = intent.getData();
		final String type = intent.getStringExtra("KEY_TYPE");
		// Defaults to 1 when the extra is absent, as with the file-picker launch from Dicts, which
		// sets only KEY_TYPE.
		final int df = intent.getIntExtra("KEY_SPLIT", 1);
		// The task's execute receives a one-element array holding the single URI.
		final Uri[] uriList = new Uri[] { uri };
		new DownloadTask(this, type, df).execute(uriList);
	}

	

}
