/*
 * Filter listener that ignores the result count; it fills the listener argument of filter().
 */
package app.search;

import android.widget.Filter;

final class EmptyFilterListener implements Filter.FilterListener {
	
    public void onFilterComplete(int count) { }

    public EmptyFilterListener() { }
}
