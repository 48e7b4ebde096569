/*
 * Relaunches Main in a new task with a SEARCH action, putting the search box text in the query
 * extra.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.activity.Main;

final class SearchIntentClickListener implements View.OnClickListener {
	
	final SearchFragment fragment;
	
	SearchIntentClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent search = new Intent("android.intent.action.SEARCH");
		// Surrounding spaces are trimmed, so "  cat " is sent as "cat".
		search.putExtra("query", fragment.editText.getText().toString().trim());
		search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		search.setClass(fragment.mainActivity, Main.class);
		fragment.startActivity(search);
	}
}
