/*
 * Shows the intent's data URI in a WebView, with window progress features. When the "dictname"
 * extra is present, it is appended to the title. JavaScript is on, plugins are on and the cache is
 * bypassed; the action bar's home item closes the screen.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylalor.colordict.R;

public class WebViewer extends Activity {
	WebView webView;
	WebViewClient client = new ViewerWebClient(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        Intent intent = getIntent();
        String dictName = intent.getStringExtra("dictname");
        // Without the extra, the default title stays.
        if ( dictName != null ) { 
            setTitle(getString(R.string.app_name) + " : " + dictName);
        }
		setContentView(R.layout.activity_webviewer);
		webView = (WebView) findViewById(R.id.webview);
		
		webView.setWebChromeClient(new ViewerChromeClient(this));

		webView.setWebViewClient(client);
		webView.loadUrl(getIntent().getData().toString());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE makes loads go to the network instead of using cached copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		ActionBar actionBar = getActionBar();
		if ( actionBar != null ) { 
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				// Items other than home return false, leaving them unhandled here.
				return false;
		}
	}

}
