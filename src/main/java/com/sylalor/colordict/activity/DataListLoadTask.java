/*
 * Loads the remote dictionary list for a DataList screen off the UI thread. onPreExecute shows a
 * spinner, doInBackground fetches from listUrl and filters, and onPostExecute either shows the
 * no-connection view or binds the adapter. The result lives in the screen's items field, which
 * item clicks later index into.
 */
package com.sylalor.colordict.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictDataItem;

import java.util.ArrayList;
import java.util.Iterator;

final class DataListLoadTask extends AsyncTask<String, Integer, Long>  {

    final DataList list;

    DataListLoadTask(DataList list) {
        this.list = list;
    }

    @Override
    protected final void onPreExecute()  {
        DataList l = list;
        l.setProgressBarIndeterminateVisibility(true);
        l.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Long doInBackground(final String... params) {
        DataList l = list;
        ArrayList fetched = l.dataManager.fetchDictList(l.listUrl);
        // Assigned before filtering, so a null fetch leaves items null and onPostExecute treats
        // that as no connection.
        l.items = fetched;
        
        if (fetched != null) {
            Iterator<DictDataItem> i = fetched.iterator();
            while (i.hasNext()) {
                // Removing through the iterator avoids a ConcurrentModificationException; items
                // with a null name are dropped, and of names "Wordnet 3.0" and "French" only the
                // first stays.
                DictDataItem item = i.next();
                // only keeps Wordnet and thesaurus
                if (item.name != null && (
                        item.name.contains("Wordnet") ||
                        item.name.contains("Thesaurus")
                        )) continue;
                i.remove();
            }
        }
        return 0L;
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected final void onPostExecute(final Long result) {
        DataList l = list;

        l.progressView.setVisibility(View.GONE);
        l.setProgressBarIndeterminateVisibility(false);
        // Null means the fetch failed; an empty list after filtering still gets an adapter and
        // simply shows no rows.
        if (l.items == null) {
            l.findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
            return;
        }

        l.listView.setAdapter(new DataListAdapter(l, l, l.items));        
    }
}
