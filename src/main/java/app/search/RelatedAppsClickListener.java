/*
 * Button listener that sends a view intent for a market search Uri through the search fragment.
 */
package app.search;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the market search for the publisher's apps. The button gets this listener only when
 * DictManager found an activity for the same Uri (isMarketAvailable).
 */
final class RelatedAppsClickListener implements View.OnClickListener {

	final SearchFragment fragment;

	RelatedAppsClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:DictData"));
		// Starting from the fragment opens the market activity on top of the fragment's own
		// activity.
		fragment.startActivity(intent);
	}
}
