/*
 * Cursor adapter for the suggestion list that turns each row into text from its "word" column.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

final class ResultCursorAdapter extends SimpleCursorAdapter {

	public ResultCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public final CharSequence convertToString(Cursor cursor) {

		// This string is what the adapter reports as a row's text, in place of the superclass
		// conversion.
		return cursor.getString(cursor.getColumnIndex("word"));
	}
}
