/*
 * Runs dictionary indexing as a background service and keeps a notification in step with its
 * progress. onCreate builds the stores and loaders, registers for index callbacks and scans; when
 * the scan finds work it starts an IndexThread, marks the manager busy, shows a notification and
 * holds a partial wake lock, and otherwise it stops at once. The thread works through this
 * service's fields and calls stopSelf at the end, which runs onDestroy to undo each of those
 * steps.
 */
package com.sylalor.colordict.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictionaryStore;
import com.sylalor.colordict.data.StarDictDictionary;
import com.sylalor.colordict.data.WordnetSearch;

import dict.index.DictManager;
import dict.index.DictScanResult;
import dict.index.IndexListener;
import dict.index.IndexNotifier;

public class IndexService extends Service implements IndexListener {
    public static final int NOTIFY_FLAGS = 0;

    DictionaryStore dictionaryStore;
    DictManager indexManager;
    DictScanResult indexPlan;
    StarDictDictionary wordIndex;
    WordnetSearch wordnetLoader;
    /**
     * Created on the thread that builds the service, so posted runnables run there and not on the
     * indexing thread.
     */
    Handler handler = new Handler();
    PowerManager.WakeLock wakeLock;
    /**
     * Latest values from onProgress, written before each post and read later by ProgressNotifier
     * when it runs.
     */
    int progressPercent = 0;
    int currentItem = 0;
    int totalItems = 0;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        Notification notification;
        super.onCreate();
        this.dictionaryStore = new DictionaryStore(this);
        this.wordIndex = new StarDictDictionary(this);
        this.wordnetLoader = new WordnetSearch(this);
        notification = IndexNotifier.getInstance(this).buildNotification("", 0);
        this.indexManager = DictManager.getInstance(this);
        this.indexManager.addListener(this);
        // Kept in a field because IndexThread reads this plan and replaces it after an OBB
        // extraction.
        this.indexPlan = this.indexManager.scanDictFiles();
        if (this.indexPlan.hasAny()) {
            new IndexThread(this).start();
            this.indexManager.setStateBusy();
            IndexNotifier.getInstance(this).show(notification);
            // The partial wake lock keeps the CPU running while the thread works; onDestroy
            // releases it and clears the field.
            this.wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "ColorDict:Index");
            this.wakeLock.acquire();
            return;
        }
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        this.indexManager.notifyReset();
        stopForeground(true);
        IndexNotifier.getInstance(this).cancel();
        this.indexManager.removeListener(this);
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Promotes the service to the foreground with an empty, zero-percent notification, using
        // the layout resource id as the notification id.
        startForeground(R.layout.activity_dict, IndexNotifier.getInstance(this)
                .buildNotification("", 0));
    }

    @Override
    public final void onProgress(int total, int current, int percent) {
        progressPercent = percent;
        currentItem = current;
        totalItems = total;
        // Posting moves the notification update onto the handler's thread whichever thread
        // reported the progress.
        handler.post(new ProgressNotifier(this));
    }

    @Override
    public final void onReset() {
    }

    /**
     * Both timeout callbacks drop foreground status and remove the notification when the system
     * ends the foreground time allowance.
     */
    @Override
    public final void onTimeout(int startId) {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

}
