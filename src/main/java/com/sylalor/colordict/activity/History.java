/*
 * Shows the saved search history as a list whose sort order the user can change, persisting the
 * choice through Settings when paused and reloading it when created or resumed. setSortOrder owns
 * the cursor: it closes and unmanages the old one, queries a new one for the chosen mode and binds
 * a fresh HistoryAdapter to the list. The menu opens a five-row sort dialog, clears the history or
 * sends all words as plain text. A long-press context menu deletes a single entry. After each
 * database change the cursor is requeried so the list reflects it.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.HistoryDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class History extends Activity {

    HistoryDatabase database;
    Cursor cursor;
    ListView listView;
    ViewGroup adFrame;
    /**
     * Starts at -1, outside the 0..4 modes, so the first setSortOrder call with a saved mode goes
     * on to run a query instead of taking the requery shortcut.
     */
    int sortMode = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = new HistoryDatabase(History.this);

        setContentView(R.layout.activity_history);

        listView = (ListView) this.findViewById(R.id.list);
        adFrame = (ViewGroup) findViewById(R.id.adframe);

        // Runs before the list is first bound so that cursor already holds a query for the saved
        // mode.
        setSortOrder(Settings.loadHistorySortMode(this));

        listView.setAdapter(new HistoryAdapter(History.this, History.this, cursor));
        listView.setOnItemClickListener(new ItemClickListener(this));
        registerForContextMenu(listView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so that onCreate and onResume can restore the same ordering later.
        Settings.saveHistorySortMode(this, sortMode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When hosted inside a Main activity, the parent is handed this screen's ad container on
        // each resume.
        if (adFrame != null) {
            Activity parent = this.getParent();
            if (parent != null && parent instanceof Main) {
                Main parent2 = (Main) parent;
                parent2.attachAdView((ViewGroup) adFrame);
            }
        }

        // Usually the mode equals sortMode, so this only requeries the existing cursor and picks
        // up entries added while the screen was away.
        setSortOrder(Settings.loadHistorySortMode(this));
    }

    //////// sort menu
    static private void addSortItem(Context context, ArrayList items, int resv, int textv) {
        // The keys ICON and TEXT must match the from-array given to SimpleAdapter in
        // onCreateDialog, or the row's icon and text stay empty.
        HashMap map = new HashMap();
        map.put("ICON", resv);
        map.put("TEXT", context.getString(textv));
        items.add(map);
    }

    /**
     * Receives clicks on the sort dialog's rows; the rows are added in the same order as sort
     * modes 0 to 4.
     */
    DialogInterface.OnClickListener sortListener = new SortClickListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch(id) {
        // Id 1 is the value passed to showDialog from the sort menu item.
        case 1: // sort menu
            DialogInterface.OnClickListener listener = sortListener;

            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.menu_sort);
            ArrayList items = new ArrayList();

            // Each row uses the same icon that onPrepareOptionsMenu shows for that mode, from
            // recent (0) through alphabetical (4).
            addSortItem(this, items, R.drawable.ic_menu_recent_history, R.string.sort_recent_history);
            addSortItem(this, items, R.drawable.ic_menu_star, R.string.sort_by_star);
            addSortItem(this, items, R.drawable.ic_menu_sort_by_size_desc, R.string.sort_by_search_count_desc);
            addSortItem(this, items, R.drawable.ic_menu_sort_by_size_asc, R.string.sort_by_search_count_asc);
            addSortItem(this, items, R.drawable.ic_menu_sort_alphabetically, R.string.sort_alphabetically);

            SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.view_icontext_item,
                    new String[] {
                        "ICON", "TEXT"
                    },
                    new int[] {
                            R.id.icon, R.id.text
                    });

            b.setAdapter(adapter, listener);

            dialog = b.create();
            AlertDialog alert = (AlertDialog) dialog;
            alert.getListView().setBackgroundColor(Color.WHITE);

            alert.setCanceledOnTouchOutside(true);

            break;
        default:
            dialog = super.onCreateDialog(id);
        break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.sort);
        // Shows the active ordering on the sort item, so mode 2 gets the size-descending icon. Any
        // other value, such as -1, falls back to the default handling.
        switch (sortMode) {
        case 0:
            item.setIcon(R.drawable.ic_menu_recent_history);
            break;
        case 1:
            item.setIcon(R.drawable.ic_menu_star);
            break;
        case 2:
            item.setIcon(R.drawable.ic_menu_sort_by_size_desc);
            break;
        case 3:
            item.setIcon(R.drawable.ic_menu_sort_by_size_asc);
            break;
        case 4:
            // Unlike the other cases, this icon comes from the platform's resources rather than
            // the app's.
            item.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
            break;
        default:
            return super.onPrepareOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            showDialog(1);
        } else if (item.getItemId() == R.id.clear) {
            database.clearHistory();
            // Requery refreshes the bound cursor so the list empties without building a new
            // adapter.
            cursor.requery();
        } else if (item.getItemId() == R.id.send) {
            // With an empty history moveToFirst fails and nothing is sent.
            if ((cursor != null) && cursor.moveToFirst()) {
                StringBuffer sb = new StringBuffer();
                int wordind = cursor.getColumnIndex("word");
                int starind = cursor.getColumnIndex("star");
                do {
                    String word = cursor.getString(wordind);
                    // Starred entries get a fixed prefix; each word ends up on its own line.
                    if (cursor.getInt(starind) == 1)
                        sb.append("\u00a1\u00da ");
                    sb = sb.append(word + "\n");
                } while (cursor.moveToNext());

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " : "
                        + getString(R.string.history));
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                try {
                    // If no app can take the share, the exception is swallowed and the menu item
                    // still counts as handled.
                    startActivity(Intent.createChooser(intent, getString(R.string.send)));
                } catch (ActivityNotFoundException e) {
                }

            }
        } else {
            return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }

    //
    // contextmenu
    //
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The headword is read from the long-pressed row's view, not from the cursor, and put into
        // the delete label.
        final TextView word = (TextView) info.targetView.findViewById(R.id.word);
        final String headword = word.getText().toString();

        String delete = String.format(getResources().getString(R.string.history_delete), headword);

        menu.setHeaderTitle(R.string.history);
        // Item id 1 is the value onContextItemSelected checks to delete the entry.
        menu.add(0, 1, 0, delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The adapter's row id for the pressed item, passed to deleteEntry.
        final long selId = info.id;

        switch(item.getItemId()) {
        case 1: // Delete entry
            database.deleteEntry(selId);
            cursor.requery();
            break;
        default:
            break;
        }

        return true;
    }

    final void setSortOrder(int i) {
        // If the mode is unchanged, the current cursor is only refreshed and the adapter stays
        // bound.
        if (sortMode == i) {
            cursor.requery();
            return;
        }

        if (cursor != null) {
            // The old cursor is unmanaged before closing so the Activity does not later requery or
            // close a cursor that is already closed.
            stopManagingCursor(cursor);
            cursor.close();
        }

        // For example, going from mode 2 to 3 closes the times query and opens
        // querySorted("times", false). Mode 1 orders starred entries first and then by word.
        switch (i) {
        case 0:
            cursor = database.querySorted("updates", true);
            break;
        case 1:
            cursor = database.queryOrderBy("star desc,word asc");
            break;
        case 2:
            cursor = database.querySorted("times", true);
            break;
        case 3:
            cursor = database.querySorted("times", false);
            break;
        case 4:
            cursor = database.querySorted("word", false);
            break;
        }

        // Managing the new cursor ties its deactivation and requery to the Activity lifecycle;
        // binding a new adapter makes the list show the new order.
        startManagingCursor(cursor);
        sortMode = i;
        listView.setAdapter(new HistoryAdapter(History.this, History.this, cursor));

    }

}
