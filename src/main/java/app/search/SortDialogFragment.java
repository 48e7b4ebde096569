/*
 * DialogFragment whose dialog comes from HistoryFragment.createSortDialog, with clicks routed
 * through SortDialogClickListener to the target fragment.
 */
package app.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class SortDialogFragment extends DialogFragment {

    public SortDialogFragment() {
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return HistoryFragment.createSortDialog(getActivity(),
        		new SortDialogClickListener(this));
    }

    public SortDialogFragment(int i) {
    }
}
