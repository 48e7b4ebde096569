/*
 * Screen for managing installed dictionaries. A cursor over DictionaryStore.getActiveDicts feeds
 * the list, and long-press context menus enable, disable, recolor or delete a row. The options
 * menu offers reindexing behind a confirm dialog, plus a managed dialog for typing a download
 * address or picking a local archive. A picked archive is checked by its document id and handed to
 * the Download activity with type "DOCUMENT". One cursor is shared by all of this: context-menu
 * code moves it to the pressed row, and each status change requeries it so the list redraws.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.data.DictionaryStore;

import app.dialog.ColorPickerDialog;

public class Dicts extends Activity {
	public static final int NONE = 0;
	
	ListView listView;
	TextView folderLabel;
	EditText urlInput;
	DictionaryStore dictDatabase;
	/**
	 * One cursor is shared by the adapter and the context-menu code, so moving it changes the
	 * position both of them see.
	 */
	Cursor cursor;
	ColorPickerDialog colorPicker;
	/**
	 * Color of the row whose context menu was opened last. It is set in onCreateContextMenu and
	 * becomes the picker's starting color.
	 */
	int selectedColor;
	Handler handler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict);
		ActionBar actionBar = getActionBar();
		if ( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}
				
		dictDatabase = new DictionaryStore(this);
		this.colorPicker = new ColorPickerDialog(this);
		// Nine color stops for the picker. Each has alpha byte FF, so every stop is opaque.
		colorPicker.setColorPath(
				new int[] { 0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
	                 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000, });
		cursor = dictDatabase.getActiveDicts();
		// The activity manages the cursor through its lifecycle: it is deactivated when the
		// activity stops and requeried when it returns.
		startManagingCursor(cursor);
		
		folderLabel = (TextView) findViewById(R.id.text);
		
		this.listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new DictListAdapter(this, this, cursor));
		listView.setOnItemClickListener(new ItemContextMenuListener(this));
		
		final String dataPath = DictPaths.getInstance(this).getDictDataDir();
		folderLabel.setText(getString(R.string.data_folder, dataPath));
		
		// A long press on a row now opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}
	
	
	@Override 
	protected void onResume() {
		super.onResume();
		// Requeried on every resume so that status changes made while the screen was paused show
		// up.
		cursor.requery();
	}
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Moves the shared cursor onto the pressed row so its status and color columns can be
		// read.
		cursor.moveToPosition(adapterInfo.position);
		int status = cursor.getInt(cursor.getColumnIndex("dict_status"));
		selectedColor = cursor.getInt(cursor.getColumnIndex("dict_color"));
		String name = ((TextView)adapterInfo.targetView.findViewById(R.id.name)).getText().toString();
		menu.setHeaderTitle(name);
		// Status 1 counts as enabled and gets the disable, color and delete items. Any other
		// status gets only enable. The item ids must match the cases in onContextItemSelected.
		if (status == 1) {
			menu.add(Menu.NONE, 4, Menu.NONE, R.string.dict_disable);
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.dict_color);
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.dict_delete);
		} else {
			menu.add(Menu.NONE, 5, Menu.NONE, R.string.dict_enable);
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		String name = ((TextView)adapterMenuInfo.targetView.findViewById(R.id.name)).getText().toString();
		final ImageButton button = (ImageButton) adapterMenuInfo.targetView.findViewById(R.id.color);
		// Row id supplied by the adapter; it is passed to the store as the dictionary's key.
		final long dictId = adapterMenuInfo.id;
		int id = menuItem.getItemId(); 
		switch (id) {
		case 3: // change color
			// The single picker is reused for every row, so both listeners are replaced on each
			// use. The dismiss listener carries this row's id.
			colorPicker.setOnDismissListener(new DictDismissListener(this, dictId));
			colorPicker.setOnColorChangeListener(new ColorPickListener(this, button));
			colorPicker.setCurrentColor(selectedColor);
			colorPicker.show();
			break;
		case 5: // enable
			// Writing status 1 or 3 and then requerying moves the row between the enabled and
			// disabled forms of the context menu.
			dictDatabase.updateStatus(1, dictId);
			cursor.requery();
			break;
		case 4: // disable
			dictDatabase.updateStatus(3, dictId);
			cursor.requery();
			break;
		case 1: // delete
			// Nothing is deleted here. Deletion is left to the confirm listener, which receives
			// the name and the id.
			AlertDialog dialog = (new AlertDialog.Builder(this))
			.setTitle(name)
			.setMessage(R.string.dict_delete)
			.setPositiveButton(android.R.string.ok,
					new DeleteDictConfirmListener(this, name, dictId))
			.setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener())
			.create();
			dialog.show();
			break;
			
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dicts_menu, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish(); 
			return true;
		case R.id.reindex: 
			AlertDialog dialog = (new AlertDialog.Builder(this))
				.setTitle(R.string.reindex)
				.setMessage(R.string.reindex_message)
				.setPositiveButton(android.R.string.ok,
						new ConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel, new EmptyClickListener())
				.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			return true;
		case R.id.direct_download:
			// This is a managed dialog: onCreateDialog builds it once, and onPrepareDialog
			// refreshes its text before each showing.
			showDialog(DIALOG_ENTER_DOWNLOAD_URL);
			return true;
		}
		// Unhandled items return false so the framework may handle them.
		return false;
	}

	
	private static final int DIALOG_ENTER_DOWNLOAD_URL = 1;
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle state) {
		if (id == DIALOG_ENTER_DOWNLOAD_URL) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.direct_download);
			LayoutInflater inflater = LayoutInflater.from(Dicts.this);
			View textData = inflater.inflate(R.layout.dialog_enter_url, null);
			// Kept in a field because onPrepareDialog fills it before each showing.
			urlInput = (EditText) textData.findViewById(R.id.editurl);
			builder.setView(textData);
			builder.setPositiveButton(android.R.string.ok, new UrlDownloadClickListener(this));
			builder.setNegativeButton(android.R.string.cancel, new NoopClickListener());
			builder.setNeutralButton(R.string.file, new FilePickerListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
		return super.onCreateDialog(id, state);
	}

	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == DIALOG_ENTER_DOWNLOAD_URL) {
			ClipboardManager clipMan = (ClipboardManager) getSystemService(
					Context.CLIPBOARD_SERVICE);
			String url;
			if ( clipMan.getText() != null &&
					( url = clipMan.getText().toString().trim()).startsWith("http")) {
			} else {
				url = "http://";
			}
			urlInput.setText(url);
			urlInput.setSelection(url.length());
		}
		
	}

	/**
	 * Request code checked in onActivityResult. Other request codes and any result other than
	 * RESULT_OK are ignored.
	 */
	public static final int FILE_SELECT = 4044;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent fileData) {
		if ( requestCode == FILE_SELECT && resultCode == Activity.RESULT_OK ) {
			if ( fileData != null && fileData.getData() != null ) {
				// The check runs on the document id. The regex needs at least one character before
				// the extension and ignores case in the extension: "dict.TAR.GZ" passes, while
				// "dict.rar" or a bare ".zip" fails and shows the toast.
				final String docId = DocumentsContract.getDocumentId(fileData.getData());
				if ( docId.matches("(.+(\\.(?i)(tar\\.gz|tar\\.bz2|tar|zip))$)") ) {
					Uri uri = fileData.getData();
					// The content URI goes in as data with type "DOCUMENT". No KEY_SPLIT is set,
					// so Download falls back to 1.
					final Intent intent = new Intent(this, Download.class);
					intent.setData(uri);
					intent.putExtra("KEY_TYPE", "DOCUMENT");
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
