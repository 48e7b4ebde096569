/*
 * Binds history rows (word, search count, star flag, row id) into inflated view_history items for
 * HistoryFragment, and wires each star checkbox to StarClickListener.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.sylalor.colordict.R;

final class HistoryCursorAdapter  extends CursorAdapter {
	
	final HistoryFragment fragment;
	
    public HistoryCursorAdapter(HistoryFragment historyFragment, Context context, Cursor c) {
        super(context, c);
        this.fragment = historyFragment;
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView wordView = (TextView) view.findViewById(R.id.word);
		TextView timesView = (TextView) view.findViewById(R.id.times);
		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.star);
		// A focusable checkbox inside a list row would take focus and keep the row itself from
		// getting item clicks.
		checkBox.setFocusable(false); // take away click focus
		checkBox.setOnClickListener(new StarClickListener(this));
		
		String word = cursor.getString(cursor.getColumnIndex("word"));
		int times = cursor.getInt(cursor.getColumnIndex("times"));
		int star = cursor.getInt(cursor.getColumnIndex("star"));
		long id = cursor.getLong(cursor.getColumnIndex("_id"));

		wordView.setText(word);
		timesView.setText("(" + times + ")");
		checkBox.setChecked(star == 1);
		// The row id rides on the checkbox tag so StarClickListener knows which entry to update; a
		// star value of 1 means starred and anything else means unstarred.
		checkBox.setTag(id);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = this.fragment.mainActivity.getLayoutInflater();
		// Inflated with no parent, so the layout_ attributes on the view_history root are not
		// applied as LayoutParams.
		return inflater.inflate(R.layout.view_history, null);
	}
}
