/*
 * When the color dialog for one dictionary closes, by any means, saves the Dicts screen's current
 * selectedColor to that dictionary's row identified by itemId.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictDismissListener implements
DialogInterface.OnDismissListener {
    final Dicts dicts;
    final long itemId;

    DictDismissListener(Dicts dicts, long itemId) {
        this.dicts = dicts;
        this.itemId = itemId;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dicts.dictDatabase.updateColor(dicts.selectedColor, itemId);
    }
}
