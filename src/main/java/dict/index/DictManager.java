/*
 * Process-wide hub for dictionary storage: a lazily built singleton owns the database helper,
 * dictionary store, searchers and the registered index listeners. Static executors run background,
 * serial and remote work. scanDictFiles compares the dictionary files on disk with the records in
 * the store. getDictList caches the active dictionaries. The state, progress and listener methods
 * pass indexing status to the UI through IndexListener callbacks.
 */
package dict.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.WebViewer;
import com.sylalor.colordict.data.AddOnManager;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.data.DictionarySearcher;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.data.InternalDbHelper;
import com.sylalor.colordict.data.StarDictDictionary;
import com.sylalor.colordict.data.WordnetSearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DictManager {

	/**
	 * Three pools are built once in the static initializer, and each has its own queue of at most
	 * 30 waiting tasks.
	 */
	private static final ThreadPoolExecutor executor;
	private static final ThreadPoolExecutor serialExecutor;
	private static final ThreadPoolExecutor remoteExecutor;
	/**
	 * Set inside getInstance before the other fields are filled, under the class lock, which every
	 * other getInstance caller must wait for.
	 */
	private static DictManager instance = null;
	AddOnManager addOnManager;
	DictionarySearcher dictionarySearcher;
	Context context;
	boolean marketAvailable;
	private InternalDbHelper dbHelper;
	private DictionaryStore dictStore;
	StarDictDictionary starDict;
	WordnetSearch wordnet;
	/**
	 * Listeners are called in the order they were registered, on whichever thread calls
	 * notifyReset or notifyProgress.
	 */
	private ArrayList<IndexListener> listeners;
	private int progressTotal;
	private int progressCurrent;
	/**
	 * 0 after creation and after notifyReset, 4 after setStateIdle, 5 after setStateBusy;
	 * getStorageState reports it.
	 */
	private int state;
	/**
	 * Time of initialisation in milliseconds, the start of the 3000 ms window measured by
	 * getRemainingDelay.
	 */
	private long lastTime;
	/**
	 * Null until the first getDictList or loadDictList; after that, the list from the most recent
	 * load.
	 */
	private ArrayList<DictInfo> dictList;

	/**
	 * The "external_browser" preference (false by default) chooses between a generic VIEW intent
	 * and the in-app WebViewer; the dictionary name is added only when it is non-null.
	 */
	public static void openWebPage(Context context, Uri uri, String dictName) {
		boolean useExternalBrowser = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"external_browser",
				false);

		Intent intent;
		if (useExternalBrowser) {
			intent = new Intent(Intent.ACTION_VIEW);
		} else {
			intent = new Intent(context, WebViewer.class);
		}

		if (dictName != null) {
			intent.putExtra("dictname", dictName);
		}
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static void logDebug(String message) {
		Log.d("ColorDict", message);
	}

	public static void logError(String message) {
		Log.e("ColorDict", message);
	}

	static {
		// Background pools use low-priority threads; the remote pool uses threads with the default
		// priority.
		ThreadFactory threadFactory = new LowPriorityThreadFactory();

		LinkedBlockingQueue backgroundWorkQueue = new LinkedBlockingQueue(30);
		// One thread, so tasks queued here run one at a time in submission order.
		serialExecutor = new ThreadPoolExecutor(1, 1, 60L,
				TimeUnit.SECONDS, backgroundWorkQueue, threadFactory);

		backgroundWorkQueue = new LinkedBlockingQueue(30);
		// A ThreadPoolExecutor adds threads above the 2 core threads only when the 30-slot queue
		// is full, and it rejects a task when 15 threads are busy and 30 tasks are waiting.
		executor = new ThreadPoolExecutor(2, 15, 60L, TimeUnit.SECONDS,
				backgroundWorkQueue, threadFactory);

		threadFactory = new DefaultThreadFactory();

		backgroundWorkQueue = new LinkedBlockingQueue(30);

		remoteExecutor = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
				backgroundWorkQueue, threadFactory);
	}

	/**
	 * A rejected task is logged and dropped, not retried, so the caller never learns that it did
	 * not run; execute and executeForRemote behave the same way.
	 */
	public static void executeSerial(Runnable runnable) {
		try {
			serialExecutor.execute(runnable);
		} catch (RejectedExecutionException e) {
			logError("executeSerialThread RejectedExecution");
			e.printStackTrace();
		}
	}

	public static void execute(Runnable runnable) {
		try {
			executor.execute(runnable);
		} catch (RejectedExecutionException e) {
			logError("executeThread RejectedExecution");
			e.printStackTrace();
		}
	}

	public static void executeForRemote(Runnable runnable) {
		try {
			remoteExecutor.execute(runnable);
		} catch (RejectedExecutionException e) {
			logError("executeThreadForRemote RejectedExecution");
			e.printStackTrace();
		}
	}

	/**
	 * The Context is used only to get the application context, so the singleton does not keep an
	 * Activity alive.
	 */
	public static synchronized DictManager getInstance(Context ctx) {
		if (instance == null) {
			DictManager inst = new DictManager();
			inst.listeners = new ArrayList();
			inst.state = 0;
			inst.context = ctx.getApplicationContext();
			instance = inst;
			synchronized (inst) {
				logDebug("ColorDict Init");

				File dataDir = new File(DictPaths.getInstance(inst.context)
						.getDictDataDir());
				// .nomedia is created only when the data directory is newly made; a failure to
				// create it is ignored.
				if (!dataDir.exists()) {
					dataDir.mkdirs();
					try {
						(new File(dataDir, ".nomedia")).createNewFile();
					} catch (IOException e) {
					}
				}
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:DictData"));
				// True when some installed app can handle a market search intent, so the app store
				// can be offered.
				boolean marketAvailable = inst.context.getPackageManager()
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

				inst.marketAvailable = marketAvailable;

				inst.addOnManager = new AddOnManager(inst.context);
				inst.dictionarySearcher = new DictionarySearcher(inst.context);
				inst.dbHelper = new InternalDbHelper(inst.context);
				inst.dictStore = new DictionaryStore(inst.context);
				inst.starDict = new StarDictDictionary(inst.context);
				inst.wordnet = new WordnetSearch(inst.context);

				// Clears an index notification left over from an earlier run.
				IndexNotifier.getInstance(inst.context).cancel();

				// Points the WordNet search code at the dictionary directory through a JVM system
				// property, before any search runs.
				System.setProperty(
						"wordnet.database.dir",
						DictPaths.getInstance(inst.context).getDictDir());

				inst.lastTime = System.currentTimeMillis();
				// Preloading runs on the background pool, so getInstance returns without waiting
				// for it.
				execute(new IndexCheckTask(inst));
			}
		}
		return instance;
	}

	/**
	 * Falls back to a read-only database when a writable one cannot be opened, and returns null
	 * when neither can be opened, so callers must check for both cases.
	 */
	public static SQLiteDatabase getWritableDb(Context context) {
		SQLiteDatabase db = null;
		try {
			db = getInstance(context).dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			try {
				db = getInstance(context).dbHelper.getReadableDatabase();
			} catch (SQLiteException localSQLiteException1) {
				db = null;
			}
		}
		return db;
	}

	/**
	 * True while at least one of the 5 remote threads is not running a task.
	 */
	public static boolean isRemoteIdle() {
		return remoteExecutor.getActiveCount() < remoteExecutor
				.getCorePoolSize();
	}

	/**
	 * Lists the .idx files directly in dir, prefixed "prefix/" when a prefix is given: dir
	 * "oxford" with prefix "oxford" gives "oxford/oxford.idx".
	 */
	public static ArrayList<String> listDictFiles(File dir, String prefix) {
		ArrayList files = new ArrayList();
		String[] listNames = dir.list(new IdxFileFilter());
		// dir.list returns null when dir is not a readable directory; a missing directory is then
		// created and the result is an empty list.
		if (listNames == null) {
			if (!(dir.exists()))
				dir.mkdirs();

		} else {
			String path = null;
			for (String file : listNames) {
				if (prefix == null) {
					files.add(file);
				} else {
					path = prefix + "/" + file;
					files.add(path);
				}
			}
		}
		return files;
	}

	/**
	 * SINGLE_TOP makes an existing Main on top of the stack receive the search intent instead of a
	 * new Main being started.
	 */
	public static void startSearch(Context ctx, final String keyword) {
		Intent intent = new Intent("android.intent.action.SEARCH");
		intent.putExtra("query", keyword);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(ctx, Main.class);
		ctx.startActivity(intent);
	}

	public final void setStateBusy() {
		state = 5;
	}

	public final void setStateIdle() {
		state = 4;
	}

	/**
	 * Resets state to 0 before the listeners run, so a listener calling getStorageState during
	 * onReset sees 1 if storage is mounted.
	 */
	public final void notifyReset() {
		state = 0;
		ArrayList listeners = this.listeners;

		for (Object listener : listeners) {
			((IndexListener) listener).onReset();
		}
	}

	public final void addListener(IndexListener listener) {
		listeners.add(listener);
	}

	/**
	 * Finds archives to import, .idx dictionaries with no store record, default entries with no
	 * store record, and, when the WordNet index is missing, a candidate OBB file; it also deletes
	 * translate and wikipedia records from the store along the way.
	 */
	public final DictScanResult scanDictFiles() {
		DictScanResult scanResult = new DictScanResult();
		ArrayList dictFiles = new ArrayList();
		scanResult.dictFiles = dictFiles;
		scanResult.missingDicts = new ArrayList();
		scanResult.missingDefaults = new ArrayList();
		ArrayList scannedDicts = new ArrayList();
		ArrayList markedDicts = new ArrayList();
		Context localContext = context;

		File dictsDir = new File(DictPaths.getInstance(localContext)
				.getDictDataDir());
		ArrayList archiveNames = new ArrayList();
		String[] archives = dictsDir.list(new ArchiveFileFilter());

		if (archives != null) {
			archiveNames.addAll(Arrays.asList(archives));
		}

		// Archive names are reported as they are, without a directory.
		dictFiles.addAll(archiveNames);
		// .idx files are searched one level deep only: in the data directory itself and in each of
		// its direct subdirectories.
		scannedDicts.addAll(listDictFiles(dictsDir, null));
		File[] subDirs = dictsDir.listFiles();

		if (subDirs != null) {
			for (File subDir : dictsDir.listFiles()) {
				if (subDir.isDirectory()) {
					scannedDicts.addAll(listDictFiles(subDir, subDir.getName()));
				}
			}
		}

		// markedDicts receives every stored file name, including the ones deleted below, so those
		// names still count as present during this scan.
		Cursor cursor = dictStore.getDictFiles();

		while (cursor.moveToNext()) {
			String file = cursor.getString(cursor
					.getColumnIndex("dict_file"));

			markedDicts.add(file);

			if (file.startsWith("com.sylalor.dictaddon.translate")
					|| file.startsWith("com.sylalor.dictaddon.wikipedia")
					|| file.startsWith("DEFAULT/TRANSLATE")) {

				long id = cursor.getLong(cursor
						.getColumnIndex("_id"));
				dictStore.deleteDict(id);
			}

		}
		cursor.close();

		// Strips the last extension before comparing with the store: "oxford/oxford.idx" becomes
		// "oxford/oxford". Every name here ends in .idx, so the dot always exists.
		for (Object obj : scannedDicts) {
			String file = (String) obj;
			file = file.substring(0, file.lastIndexOf("."));

			if (!markedDicts.contains(file)) {
				scanResult.missingDicts.add(file);
			}
		}

		// An OBB file is considered only when the WordNet index file is absent from the dictionary
		// directory.
		if (!new File(DictPaths.getInstance(localContext)
				.getDictFile("index.sense")).exists()) {
			File obbDir = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ "/Android/obb/"
							+ localContext.getApplicationContext().getPackageName());
			String obbPath = null;

			if (obbDir.exists()) {
				File[] obbFiles = obbDir.listFiles();
				if (obbFiles != null) {
					// Takes the first entry of the listing; File.listFiles guarantees no order, so
					// with several files the choice is not fixed.
					if (obbFiles.length > 0) {
						obbPath = obbFiles[0].getPath();
					}
				}

			}

			if (obbPath != null) {
				scanResult.obbPath = obbPath;
			}
		}

		File indexFile = new File(
				DictPaths.getInstance(localContext)
						.getDictFile(
								"index.sense"));

		// An existing WordNet index that has no "dict/wordnet" record is reported as missing so
		// that it gets registered.
		if ((indexFile.exists())
				&& (!markedDicts
						.contains("dict/wordnet"))) {
			scanResult.missingDicts
					.add("dict/wordnet");
		}

		// DEFAULT/WIKIPEDIA is the only built-in default; it is reported until the store holds a
		// record for it.
		ArrayList defaultDicts = new ArrayList();
		defaultDicts
				.add("DEFAULT/WIKIPEDIA");

		for (Object obj : defaultDicts) {
			String file = (String) obj;

			if (!markedDicts.contains(file)) {
				scanResult.missingDefaults.add(file);
			}
		}

		return scanResult;
	}

	public final void close() {
		dbHelper.close();
	}

	public final DictionarySearcher getDictionarySearcher() {
		return dictionarySearcher;
	}

	public final AddOnManager getAddOnManager() {
		return addOnManager;
	}

	/**
	 * Loads the list once; later changes to the store show up only after loadDictList is called
	 * again.
	 */
	public final ArrayList<DictInfo> getDictList() {
		if (dictList == null) {
			loadDictList();
		}
		return dictList;
	}

	/**
	 * Milliseconds left of the 3000 ms window after initialisation: 1200 ms elapsed gives 1800,
	 * and anything over 3000 gives 0.
	 */
	public final int getRemainingDelay() {
		if (System.currentTimeMillis() - lastTime > 3000L) {
			return 0;
		}
		return 3000 - (int) (System.currentTimeMillis() - lastTime);
	}

	public final StarDictDictionary getStarDict() {
		return starDict;
	}

	public final WordnetSearch getWordnet() {
		return wordnet;
	}

	/**
	 * If external storage is mounted, returns the stored state, with 0 reported as 1; every other
	 * storage state, including read-only, gives 3.
	 */
	public final int getStorageState() {
		String state = Environment.getExternalStorageState();
		if ("mounted".equals(state)) {
			if (this.state == 0) {
				return 1;
			}
			return this.state;
		}

		if ("mounted_ro".equals(state)) {
			return 3;
		}

		return 3;
	}

	public final boolean isMarketAvailable() {
		return marketAvailable;
	}

	/**
	 * The new list replaces dictList only after the cursor has been read completely, so readers
	 * never see a partly filled list.
	 */
	public final void loadDictList() {
		ArrayList list = new ArrayList();
		Cursor cursor = dictStore.getActiveDicts();

		while (cursor.moveToNext()) {
			DictInfo dictInfo = new DictInfo();
			// Several columns are read and discarded.
			cursor.getLong(cursor.getColumnIndex("_id"));
			dictInfo.type = cursor.getInt(cursor.getColumnIndex("dict_type"));
			dictInfo.status = cursor.getInt(cursor
					.getColumnIndex("dict_status"));
			dictInfo.name = cursor.getString(cursor
					.getColumnIndex("dict_name"));
			cursor.getInt(cursor
					.getColumnIndex("version"));
			cursor.getInt(cursor
					.getColumnIndex("word_count"));
			cursor.getInt(cursor
					.getColumnIndex("synonym_count"));
			dictInfo.option = cursor.getString(cursor
					.getColumnIndex("dict_option"));
			dictInfo.file = cursor.getString(cursor
					.getColumnIndex("dict_file"));
			dictInfo.color = cursor.getInt(cursor
					.getColumnIndex("dict_color"));
			cursor.getInt(cursor
					.getColumnIndex("dict_order"));

			list.add(dictInfo);
		}

		cursor.close();
		dictList = list;
	}

	public final void removeListener(IndexListener listener) {
		listeners.remove(listener);
	}

	/**
	 * These values are kept until the next call and sent with each notifyProgress.
	 */
	public final void setProgress(int total, int current) {
		progressTotal = total;
		progressCurrent = current;
	}

	public final void notifyProgress(int percent) {
		ArrayList listeners = this.listeners;
		int total = progressTotal;
		int current = progressCurrent;

		for (Object listener : listeners) {
			((IndexListener) listener).onProgress(total, current, percent);
		}
	}
}
