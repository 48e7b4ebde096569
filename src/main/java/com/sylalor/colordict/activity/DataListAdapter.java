/*
 * Adapter that shows each downloadable dictionary of a DataList screen as a one-line row: the
 * item's name in the platform's simple list layout, with the screen's buttonIcon drawn to its
 * left.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylalor.colordict.data.DictDataItem;

import java.util.ArrayList;

public final class DataListAdapter extends ArrayAdapter {
    final DataList dataList;

    public DataListAdapter(DataList dataList, Context context, ArrayList dictDataItems) {
        super(context, 0, dictDataItems);
        this.dataList = dataList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already has the layout, so inflation happens only for new rows; text and
        // icon are set every time because a recycled row still shows its previous item.
        if (view == null) { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(
                    android.R.layout.simple_list_item_1,
                    null);
        }
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        textView.setCompoundDrawablesWithIntrinsicBounds(dataList.buttonIcon, null, null, null);
        textView.setCompoundDrawablePadding(5);

        // Items must be DictDataItem objects, or this cast throws ClassCastException.
        DictDataItem dictItem = (DictDataItem)this.getItem(position);
        textView.setText(dictItem.name);
        return view;    
    }
}
