/*
 * Lists settings screens the user can open. First come three screens built into this app, then
 * every activity, in any installed package, that answers the "colordict.action.ADDON_SETTINGS"
 * action. Each entry is a map with "label", "package" and "class" keys. Only the label is
 * displayed, and clicks go to SettingsItemClickListener.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sylalor.colordict.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SettingsList extends Activity {
    ListView listView;
    ArrayList entries;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingslist);
        
        listView = (ListView) findViewById(R.id.list);
        
        entries = new ArrayList();
        
        Intent intent =  new Intent("colordict.action.ADDON_SETTINGS");
        final PackageManager pm = getPackageManager();
        // Queried with no flags. The order of the result decides the order of the add-on entries
        // after the built-in three.
        List activities = pm.queryIntentActivities(intent, 0);

        HashMap map = new HashMap();
        // The first three entries always name this app's own package with fixed class names, so
        // they appear even when no add-on answers the action.
        map.put("label", getResources().getString(R.string.colordict_settings));
        map.put("package", getPackageName());
        map.put("class", "com.sylalor.colordict.activity.Settings");
        entries.add(map);
        map = new HashMap();
        map.put("label", getResources().getString(R.string.translate_settings));
        map.put("package", getPackageName());
        map.put("class", "com.sylalor.colordict.activity.TranslateSettings");
        entries.add(map);
        map = new HashMap();
        map.put("label", getResources().getString(R.string.wikipedia_settings));
        map.put("package", getPackageName());
        map.put("class", "com.sylalor.colordict.activity.WikipediaSettings");
        entries.add(map);

        Iterator i = activities.iterator();
        while(i.hasNext()) {
            ResolveInfo resolve = (ResolveInfo)i.next();
            map = new HashMap();
            // The label is loaded through the package manager from the resolved activity. The
            // package and class name go under the same keys the built-in entries use.
            map.put("label", resolve.activityInfo.loadLabel(pm).toString());
            map.put("package", resolve.activityInfo.packageName);
            map.put("class", resolve.activityInfo.name);
            entries.add(map);
        }

        listView.setOnItemClickListener(new SettingsItemClickListener(this));
        // Puts each entry's "label" value into the single text view of the platform's one-line
        // list item.
        SimpleAdapter adapter = new SimpleAdapter(this, entries, android.R.layout.simple_list_item_1, 
                new String[]{"label"}, new int[] { android.R.id.text1 });
        listView.setAdapter(adapter);
    }
    
    

}
