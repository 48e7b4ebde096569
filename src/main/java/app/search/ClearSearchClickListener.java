package app.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ClearSearchClickListener implements View.OnClickListener {
	
	final SearchFragment fragment;
	
	ClearSearchClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.editText.setText(""); // this implicitly resets main activity search text
		fragment.mainActivity.clearSelectLayout();
		fragment.mainActivity.showResultFor(""); // force empty result be shown
		// after showResultFor, which leaves a narrow layout on the RESULT screen
		fragment.setScreen(SearchFragment.SEARCH);
		fragment.mainActivity.attachAdView(fragment.adFrame);
		
		InputMethodManager imm = (InputMethodManager)
				fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until hidden explicitly, so a new word can be typed at
		// once.
		imm.showSoftInput(fragment.editText,
				InputMethodManager.SHOW_FORCED);
	}
}
