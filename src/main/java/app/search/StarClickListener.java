/*
 * Saves a star checkbox toggle: it takes the row id from the tag set in bindView, writes the new
 * checked state to the history store, and requeries the fragment's cursor.
 */
package app.search;

import android.view.View;
import android.widget.CheckBox;

import dict.index.DictManager;

final class StarClickListener implements View.OnClickListener {

	final HistoryCursorAdapter adapter;

	StarClickListener(HistoryCursorAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
	public void onClick(View v) {
    	
    	CheckBox checkBox = (CheckBox)v;
    	DictManager.logDebug("B" + checkBox + "/" + checkBox.isChecked()); 
    	
    	long id = (Long)checkBox.getTag();
    	HistoryFragment fragment = this.adapter.fragment;
    	
    	fragment.historyStore.setStarred(id, checkBox.isChecked());
    	fragment.cursor.requery();
	}

}
