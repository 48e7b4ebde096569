/*
 * Supplies the suggestion filter's cursor by trimming the typed text and asking the fragment's
 * database for matching words with arguments 20 and 25.
 */
package app.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class SearchQueryProvider implements FilterQueryProvider {
	
	final SearchFragment fragment;
	
	SearchQueryProvider(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		if (constraint == null) {
			// A null constraint yields a null cursor.
			return null;
		}
		
		String word = constraint.toString().trim();
		return fragment.database
				.searchWords(20, 25, word);
	}
}
