/*
 * Turns a plain tap on a row of the Dicts list into the context menu for that tapped child view,
 * the same menu a long press would open.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemContextMenuListener implements
AdapterView.OnItemClickListener {
    final Dicts dicts;

    ItemContextMenuListener(Dicts dicts) {
        this.dicts = dicts;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dicts.listView.showContextMenuForChild(view);
    }
}
