/*
 * On confirmation, resets the dictionary database, swaps the managed cursor for a fresh query of
 * active dictionaries, rebinds the list adapter, unbinds all add-ons and closes the Dicts screen.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

import dict.index.DictManager;

final class ConfirmClickListener implements
DialogInterface.OnClickListener {
    final Dicts dicts;

    ConfirmClickListener(Dicts dicts) {
        this.dicts = dicts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dicts.dictDatabase.resetDicts();
        // The old cursor leaves activity management before its replacement is created and
        // registered, so the activity manages only the new cursor.
        dicts.stopManagingCursor(dicts.cursor);
        dicts.cursor = dicts.dictDatabase.getActiveDicts();
        dicts.startManagingCursor(dicts.cursor);
        dicts.listView.setAdapter(new DictListAdapter(dicts, dicts, dicts.cursor));
        DictManager.getInstance(dicts).getAddOnManager().unbindAll();
        // dismiss current activity
        dicts.finish();
    }
}
