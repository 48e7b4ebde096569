/*
 * Applies the sort chosen in the dialog: the clicked row index goes straight to the target
 * HistoryFragment's changeSortOrder, whose values 0–4 follow the dialog's row order.
 */
package app.search;

import android.content.DialogInterface;

final class SortDialogClickListener implements DialogInterface.OnClickListener {
	
	final SortDialogFragment dialogFragment;
	
	SortDialogClickListener(SortDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}
	
    public void onClick(DialogInterface dialog, int which) {
    	
    	if (dialogFragment.getTargetFragment() instanceof HistoryFragment) {
    		HistoryFragment fragment = (HistoryFragment)
    				dialogFragment.getTargetFragment();
    		fragment.changeSortOrder(which);
    	}
    }
}
