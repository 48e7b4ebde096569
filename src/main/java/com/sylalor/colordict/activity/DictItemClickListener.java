/*
 * Opens the Download screen for a tapped entry of the dictionary list, passing the entry's
 * download URL as intent data and its type as the KEY_TYPE extra.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sylalor.colordict.data.DictDataItem;
import com.sylalor.colordict.data.DictListFetcher;

final class DictItemClickListener implements
AdapterView.OnItemClickListener {
    final DataList list;

    DictItemClickListener(DataList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
            int position, long id) {
        // The position must match the order of items, the list the adapter was built from.
        DictDataItem item = (DictDataItem) list.items.get(position);
        // Only APK and ZIP are handled, and any other type makes the tap do nothing; ZIP entries
        // also pass downloadSplit under KEY_SPLIT. equals is called on downloadType, so a null
        // type throws.
        if (item.downloadType.equals("APK")) {
            DictListFetcher.getInstance();
            Intent intent = new Intent(list, Download.class);
            intent.setData(Uri.parse(item.downloadUrl));
            intent.putExtra("KEY_TYPE", "APK");
            list.startActivity(intent);
        } else if (item.downloadType.equals("ZIP")) {
            DictListFetcher.getInstance();
            Intent intent = new Intent(list, Download.class);
            intent.setData(Uri.parse(item.downloadUrl));
            intent.putExtra("KEY_TYPE", "ZIP");
            intent.putExtra("KEY_SPLIT", item.downloadSplit);
            list.startActivity(intent);
        }
    }
}
