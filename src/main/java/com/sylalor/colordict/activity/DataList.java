/*
 * Screen that shows a list obtained through the shared DictListFetcher, with a progress view, and
 * hands item clicks to DictItemClickListener. The address of the list arrives as the "KEY_LISTURL"
 * intent extra.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictListFetcher;

import java.util.ArrayList;

public class DataList extends Activity {
    DictListFetcher dataManager;
    Drawable buttonIcon;
    ArrayList items;
    ListView listView;
    String listUrl;
    View progressView;
    AdapterView.OnItemClickListener itemClickListener = new DictItemClickListener(this);

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_datalist);
        progressView = findViewById(R.id.progress);
        dataManager = DictListFetcher.getInstance();
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listUrl = getIntent().getStringExtra("KEY_LISTURL");
        buttonIcon = getResources().getDrawable(R.drawable.btn_left_data);
        // Started last, after every field has been assigned: views, fetcher, URL and icon. The
        // task receives this activity.
        new DataListLoadTask(this).execute();
    }
}
