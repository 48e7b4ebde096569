/*
 * Opens a tapped history row: it reads that position's word from the fragment's current cursor,
 * runs the search with true, then shows the word's result.
 */
package app.search;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final HistoryFragment fragment;
	
	HistoryItemClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}
	
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
    	
    	Cursor c = fragment.cursor;
    	// The position lines up with the cursor row because changeSortOrder binds the adapter to
    	// this same cursor.
    	c.moveToPosition(position);
    	int wordColumn = c.getColumnIndex("word");
    	String word = c.getString(wordColumn);
    	
    	// set current word and actual search
    	fragment.mainActivity.runSearch(word, true);
    	fragment.mainActivity.showResultFor(word);
    }
}
