/*
 * Deletes the dictionary with the stored id from the activity's database, then requeries the
 * activity's cursor so the list shows the removal.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class DictRemoveClickListener implements android.view.View.OnClickListener {
    final Dicts dicts;
    long dictId;

    public DictRemoveClickListener(Dicts dicts, long dictId) {
    	this.dicts = dicts;
    	this.dictId = dictId;
    }

    public final void onClick(View v) {
        dicts.dictDatabase.deleteDict(dictId);
        dicts.cursor.requery();
    }
}
