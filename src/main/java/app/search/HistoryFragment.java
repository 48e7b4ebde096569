/*
 * Shows the search history as a list backed by a DictionaryStore cursor. It offers five sort
 * orders, deleting a row from the context menu, starring, clearing and sharing the list as text.
 * The fragment is retained, yet onAttach stores the Main activity and onActivityCreated creates
 * the store and opens the first cursor, so both must run before any sort change. changeSortOrder
 * is the only method here that replaces the cursor: it closes the old one, opens a new query and
 * rebinds a fresh adapter. The chosen order is read from default preferences in onActivityCreated
 * and onResume, and written back in onPause.
 */
package app.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.data.DictionaryStore;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragment extends Fragment {
	
	/**
	 * Created in onActivityCreated and shared with ClearHistoryClickListener and
	 * StarClickListener, which write through it and then requery cursor.
	 */
	DictionaryStore historyStore;
	/**
	 * Position in the sort dialog last applied by changeSortOrder; saved under history_sort_option
	 * in onPause.
	 */
	int sortOption;
	ListView listView;
	/**
	 * Current history query. It is swapped, not requeried, when the sort changes, and the item,
	 * star and clear listeners read it directly.
	 */
	Cursor cursor;
	/**
	 * Null until the options menu is built, which is why updateSortIcon checks it first.
	 */
	MenuItem sortMenuItem;

	Main mainActivity;

	ViewGroup adContainer;

	/**
	 * Flips its own flag as the list crosses a 50 dp scroll offset.
	 */
	AbsListView.OnScrollListener scrollListener = new ScrollThresholdListener();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setHasOptionsMenu(true); // fragment contributes to the options menu
        // Fields survive rotation, but onAttach, onCreateView and onActivityCreated still run
        // again, rebuilding the list view, store and cursor.
        setRetainInstance(true); // Configuration changes will retain fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		
		listView = (ListView) view.findViewById(R.id.list);
        
		adContainer =  (ViewGroup) view.findViewById(R.id.adframe);
        listView.setOnScrollListener(scrollListener);

        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onAttach has already set mainActivity by this point, so the store gets a live context.
		historyStore = new DictionaryStore(mainActivity);
		
		int sort = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getInt("history_sort_option", 0);
		// Reads the saved order (default 0, most recent first) and opens the first cursor;
		// listView must already exist from onCreateView.
		changeSortOrder(sort);
		
		HistoryCursorAdapter adapter = new HistoryCursorAdapter(this, mainActivity, cursor);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		
		// A long press on a row then goes through onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(listView);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mainActivity = (Main) activity;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// Check context menu by comparing group id
		if (item.getGroupId() != R.id.history_context) {
			// Returning false lets items from other context menus reach their own handlers.
			return false;
		}

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// For a CursorAdapter this id is the row's _id column, which deleteHistory takes.
		long id = info.id;

		switch (item.getItemId()) {
		// The only item onCreateContextMenu adds; the requery drops the row from the list.
		case DELETE_HISTORY:
			historyStore.deleteHistory(id);
			cursor.requery();
			break;
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		View itemView = info.targetView;
		TextView wordView = (TextView) itemView.findViewById(R.id.word);
		String template = getResources().getString(R.string.history_delete);
		// The history_delete template is filled with the word shown in the pressed row.
		String title = String.format(template, wordView.getText().toString());

		menu.setHeaderTitle(R.string.history);
		// Added under the history_context group so onContextItemSelected can tell it apart from
		// other menus.
		menu.add(R.id.history_context, DELETE_HISTORY, 0, title);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuInflater mi = mainActivity.getMenuInflater();
		mi.inflate(R.menu.history_menu, menu);
		
		sortMenuItem = menu.findItem(R.id.sort);
		// The menu may be built after changeSortOrder has run, so the icon is synced here as well.
		updateSortIcon();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.clear:
            // Setting the target lets ClearHistoryClickListener reach this fragment's store and
            // cursor.
            ClearHistoryDialog dialogFragment = new ClearHistoryDialog(0);
            dialogFragment.setTargetFragment(HistoryFragment.this, 0);
            dialogFragment.show(getFragmentManager(), "dialog"); 
			return true;
		case R.id.sort:
            // SortDialogClickListener passes the chosen row index to changeSortOrder through this
            // target.
            SortDialogFragment newFragment = new SortDialogFragment(0);
            newFragment.setTargetFragment(HistoryFragment.this, 0);
            newFragment.show(getFragmentManager(), "dialog");
			return true;
		case R.id.send:
			// Shares the words in the cursor's current order; moveToFirst is false on empty
			// history, so nothing is sent. Each word gets its own line, with a star and a space
			// before it when starred. For example, a starred "cat" and an unstarred "dog" give two
			// lines, the first starting with the star.
			if (cursor != null && cursor.moveToFirst() == true) {
				StringBuffer text = new StringBuffer();
				int wordColumn = cursor.getColumnIndex("word");
				int starColumn = cursor.getColumnIndex("star");
				do {
					String word = cursor.getString(wordColumn);
					if (cursor.getInt(starColumn) == 1) {
						text.append("\u2605 ");
					}
					text.append(word + "\n");
				} while (cursor.moveToNext());
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String subject = getString(R.string.app_name) + " : "
						+ getString(R.string.history);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
				try {
					// A chooser lets the user pick the receiving app; if none can handle it, the
					// request is dropped silently.
					startActivity(Intent.createChooser(sendIntent,
							getString(R.string.send)));
				} catch (ActivityNotFoundException e) {
					// show nothing;
				}
			}
			return true;
		case R.id.dicts:
			startActivity(new Intent(getActivity(), Dicts.class));
			return true;
		case R.id.settings:
			Intent settingsIntent = new Intent(mainActivity, Settings.class);
			try {
				// If no activity handles the intent, a long error toast appears instead.
				mainActivity.startActivity(settingsIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mainActivity, R.string.msg_error, Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		int sort = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getInt("history_sort_option", 0);
		// Opens a fresh cursor on every resume, so the list shows history added while the fragment
		// was paused.
		changeSortOrder(sort);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(getActivity()).edit();
		editor.putInt("history_sort_option", sortOption);
		// commit writes synchronously before the pause completes.
		editor.commit();
	}
	
	final void changeSortOrder(int which) {
		if (cursor != null) {
			// The old cursor is released from activity management before it is closed, so the
			// activity will not try to requery or close it later.
			mainActivity.stopManagingCursor(cursor);
			cursor.close();
		}

		switch (which) {
		// Values follow the sort dialog rows in order: 0 by updates, 1 from getHistory (the star
		// row), 2 and 3 by times with the flag true then false, and 4 by word.
		case 0:
			cursor = historyStore.getSortedHistory("updates", true);
			break;
		case 1:
			cursor = historyStore.getHistory();
			break;
		case 2:
			cursor = historyStore.getSortedHistory("times", true);
			break;
		case 3:
			cursor = historyStore.getSortedHistory("times", false);
			break;
		case 4:
			cursor = historyStore.getSortedHistory("word", false);
			break;
		}

		// Handing the cursor to the activity ties its lifecycle to the activity's.
		mainActivity.startManagingCursor(cursor);
		sortOption = which;

		// A new adapter is needed because the cursor object itself changed; a requery alone would
		// keep the old order.
		HistoryCursorAdapter adapter = new HistoryCursorAdapter(this, mainActivity, cursor);
		listView.setAdapter(adapter);
		
		updateSortIcon();
	}

	/**
	 * Icons use the same 0–4 mapping as the dialog rows.
	 */
	final void updateSortIcon() {
		if (sortMenuItem == null) {
			return;
		}
		switch (sortOption) {
		case 0:
			sortMenuItem.setIcon(R.drawable.ic_menu_recent_history);
			break;
		case 1:
			sortMenuItem.setIcon(R.drawable.ic_menu_star);
			break;
		case 2:
			sortMenuItem.setIcon(R.drawable.ic_menu_sort_by_size_desc);
			break;
		case 3:
			sortMenuItem.setIcon(R.drawable.ic_menu_sort_by_size_asc);
			break;
		case 4:
			sortMenuItem.setIcon(R.drawable.ic_menu_sort_alphabetically);
			break;
		}
	}
	
	/**
	 * Reloads the current query in place and keeps the sort order; it does nothing before the
	 * first cursor exists.
	 */
	public final void refreshCursor() {
	    if (cursor != null) {
	    	cursor.requery();
	    }
	}
	
	/**
	 * Builds the five-row sort dialog. The listener gets the clicked row index, which
	 * changeSortOrder reads as its 0–4 option, so the addSortItem calls must keep this order.
	 */
	static AlertDialog createSortDialog(Activity activity, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		  
		builder.setTitle(R.string.menu_sort);
		
		ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
	
		addSortItem(activity, items, R.drawable.ic_menu_recent_history,R.string.sort_recent_history);
		addSortItem(activity, items, R.drawable.ic_menu_star, R.string.sort_by_star);
		addSortItem(activity, items, R.drawable.ic_menu_sort_by_size_desc, R.string.sort_by_search_count_desc);
		addSortItem(activity, items, R.drawable.ic_menu_sort_by_size_asc, R.string.sort_by_search_count_asc);
		addSortItem(activity, items, R.drawable.ic_menu_sort_alphabetically, R.string.sort_alphabetically);
		
		// Each map's ICON and TEXT entries are bound to the icon and text views of
		// view_icontext_item.
		builder.setAdapter(new SimpleAdapter(activity, items, R.layout.view_icontext_item,
					new String[] {"ICON", "TEXT"}, new int[] {R.id.icon, R.id.text}),
				listener);
		
		AlertDialog dialog = builder.create();
		  
		dialog.getListView().setBackgroundColor(Color.WHITE);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	/**
	 * Appends one row map holding a drawable id under ICON and the resolved string under TEXT.
	 */
	private static void addSortItem(Activity activity,
			
			ArrayList<HashMap<String, Object>> items, int resId, int descId) {
		HashMap<String,Object> item1 = new HashMap<String,Object>();
		item1.put("ICON", resId);
		item1.put("TEXT", activity.getString(descId));
		items.add(item1);
	}

	/**
	 * Item id of the delete entry, matched in onContextItemSelected.
	 */
	static final int DELETE_HISTORY = 1;
}
