/*
 * When the delete confirmation is accepted, shows an indeterminate progress dialog titled with the
 * delete string and the dictionary name. It then starts a DeleteDictThread that removes the
 * dictionary's files off the UI thread and is handed the dialog.
 */
package com.sylalor.colordict.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sylalor.colordict.R;

final class DeleteDictConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int id)
    {
        ProgressDialog progressdialog = new ProgressDialog(dicts);
        progressdialog.setTitle(R.string.dict_delete);
        progressdialog.setMessage(dictName);
        progressdialog.setIndeterminate(true);
        // Not cancelable, so the user can't dismiss the dialog while the deletion runs.
        progressdialog.setCancelable(false);
        progressdialog.show();
        (new DeleteDictThread(dicts, dictId, progressdialog)).start();
    }

    final Dicts dicts;
    final long dictId;
    final String dictName;
    DeleteDictConfirmListener(Dicts dicts, String dictName, long dictId)
    {
        this.dicts = dicts;
        this.dictName = dictName;
        this.dictId = dictId;
    }
}
