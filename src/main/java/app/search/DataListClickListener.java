/*
 * Click handler that opens the DataList activity from the search fragment, passing a fixed list
 * path under the KEY_LISTURL extra.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.activity.DataList;

final class DataListClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	DataListClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		Intent intent = new Intent(fragment.getActivity(), DataList.class);
		intent.putExtra("KEY_LISTURL", "/a/colordict/datalist.xml");
		fragment.startActivity(intent);
	}
}
