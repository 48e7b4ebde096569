/*
 * Handles a click in the clear-history dialog. If the dialog's target is a HistoryFragment, it
 * wipes that fragment's history store and requeries its cursor so the emptied list shows at once.
 */
package app.search;

import android.content.DialogInterface;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
	
	final ClearHistoryDialog fragment;
	
	ClearHistoryClickListener(ClearHistoryDialog fragment) {
		this.fragment = fragment;
	}
	
    public void onClick(DialogInterface dialog, int which) {
    	
    	if (fragment.getTargetFragment() instanceof HistoryFragment) {
    		HistoryFragment historyFragment = (HistoryFragment)
    				fragment.getTargetFragment();
    		historyFragment.historyStore.clearHistory();
    		historyFragment.cursor.requery();
    	}
    }
}
