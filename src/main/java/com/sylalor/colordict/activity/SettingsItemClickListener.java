/*
 * Item click listener for the settings list. It reads the tapped row's map from the list's entries
 * and starts the activity that map names.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Starts the settings activity named by the tapped entry's package and class.
 */
final class SettingsItemClickListener implements
AdapterView.OnItemClickListener {
    final SettingsList list;

    SettingsItemClickListener(SettingsList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
            int position, long id) {
        // Position indexes entries, the list the adapter was built from.
        HashMap map = (HashMap) list.entries.get(position);
        Intent intent = new Intent();
        // setClassName with a package and class makes an explicit intent for exactly that
        // component. If the component is not installed, startActivity throws.
        intent.setClassName((String) map.get("package"), (String) map.get("class"));
        list.startActivity(intent);
    }
}
