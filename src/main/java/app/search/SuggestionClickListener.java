/*
 * Fills the search box with a tapped suggestion's word, puts the caret at its end, records it as
 * the current word and shows its result.
 */
package app.search;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;
	
	SuggestionClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
    	
    	CursorAdapter adapter = (CursorAdapter)av.getAdapter();
    	// A CursorAdapter's item at a position is its cursor moved to that row, so the word column
    	// is read from the tapped entry.
    	Cursor c = (Cursor) adapter.getItem(position);
    	int wordColumn = c.getColumnIndex("word");
    	String word = c.getString(wordColumn);

    	// set current word and actual search
    	fragment.editText.setText(word);
    	fragment.editText.setSelection(fragment.editText.getText().length());
    	fragment.currentWord = word;
    	fragment.mainActivity.showResultFor(word);
    }
}
