/*
 * Opens the list's context menu for the row holding the clicked view, by passing the view's parent
 * to showContextMenuForChild on the activity's list view.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener {
    final Dicts dicts;

    public ContextMenuClickListener(Dicts dicts) {
    	this.dicts = dicts;
    }

    public final void onClick(View v) {
        View item = (View) v.getParent();
        dicts.listView.showContextMenuForChild(item);
    }
}
