/*
 * Binds rows of the dictionary list from a cursor with dict_status, _id, dict_name, dict_color and
 * dict_file columns. Each row gets a name, a colour swatch button that opens the list's context
 * menu, a button wired to DictRemoveClickListener, and a settings button shown only for the
 * DEFAULT/WIKIPEDIA entry. Rows whose status is not 1 are greyed out and their swatch gets colour
 * 0.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylalor.colordict.R;

final class DictListAdapter extends CursorAdapter {
    final Dicts dicts;

    public DictListAdapter(Dicts dicts, Context context, Cursor cursor) {
    	super(context, cursor);
    	this.dicts = dicts;
    }

    public final boolean areAllItemsEnabled() {
        return true;
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView)view.findViewById(R.id.name);
        ImageButton colorButton = (ImageButton)view.findViewById(R.id.color);
        // The button with id priority_up is the one given the remove listener below.
        ImageButton deleteButton = (ImageButton)view.findViewById(R.id.priority_up);
        View preferenceButton = view.findViewById(R.id.preference);

        // Non-focusable buttons let the list row itself still take focus and item clicks.
        colorButton.setFocusable(false);
        deleteButton.setFocusable(false);
        preferenceButton.setFocusable(false);

        int status = cursor.getInt(cursor.getColumnIndex("dict_status"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));

        String name = cursor.getString(cursor.getColumnIndex("dict_name"));
        text.setText(name);

        int color = cursor.getInt(cursor.getColumnIndex("dict_color"));

        deleteButton.setOnClickListener(new DictRemoveClickListener(dicts, id));

        // mutate() gives this row its own drawable state, so setColor here does not recolour the
        // shared drawable other rows use.
        GradientDrawable drawable = (GradientDrawable)dicts.getResources().getDrawable(R.drawable.colorselection).mutate();
        String dictFile = cursor.getString(cursor.getColumnIndex("dict_file"));
        
        View config = view.findViewById(R.id.pref_container);
        // Only this entry has a settings screen, which ActionClickListener kind 0 opens.
        if (dictFile.equals("DEFAULT/WIKIPEDIA")) {
            config.setVisibility(View.VISIBLE);
            preferenceButton.setOnClickListener(new ActionClickListener(0, this));
        } else {
        	config.setVisibility(View.GONE);
        }
        if(status == 1)
        {
            view.setEnabled(true);
            text.setEnabled(true);
            deleteButton.setEnabled(true);
            preferenceButton.setEnabled(true);
            drawable.setColor(color);
            colorButton.setImageDrawable(drawable);
            colorButton.setOnClickListener(new ContextMenuClickListener(dicts));
        } else
        {
            view.setEnabled(false);
            text.setEnabled(false);
            deleteButton.setEnabled(false);
            preferenceButton.setEnabled(false);
            // Colour 0 is fully transparent, so disabled rows show no swatch colour.
            drawable.setColor(0);
            colorButton.setImageDrawable(drawable);
            colorButton.setOnClickListener(new ContextMenuClickListener(dicts));
        }
    }

    /**
     * Every position counts as enabled, so disabled rows can still be clicked and long-pressed in
     * the list.
     */
    public final boolean isEnabled(int position) {
        return true;
    }

    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        return dicts.getLayoutInflater().inflate(R.layout.view_dict, null);
    }
}
