/*
 * Shows an OK/Cancel confirmation. OK runs ClearHistoryClickListener with this dialog, and Cancel
 * only dismisses it.
 */
package app.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylalor.colordict.R;

/**
 * Confirms clearing the history; the target fragment is the HistoryFragment to clear.
 */
public class ClearHistoryDialog extends DialogFragment {

    /**
     * The framework recreates the dialog through this no-argument constructor.
     */
    public ClearHistoryDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built fresh from getActivity every time the fragment creates it, so it
        // keeps no state of its own across recreation.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.clear_history_message)
                .setPositiveButton(android.R.string.ok, new ClearHistoryClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The argument is ignored.
     */
    public ClearHistoryDialog(int i) {
    }
}
