/*
 * Application entry point that hands WorkManager its configuration on request, with debug-level
 * logging and WorkerFactoryImpl as the worker factory. It also ties the DictManager singleton to
 * the process, obtaining it in onCreate and closing it in onTerminate.
 */
package com.sylalor.colordict;

import android.app.Application;
import android.util.Log;

import androidx.work.Configuration;

import dict.index.DictManager;

public class ColorDictApp extends Application implements Configuration.Provider {
    @Override
    public final Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        builder.setMinimumLoggingLevel(Log.DEBUG);
        builder.setWorkerFactory(new WorkerFactoryImpl());
        return builder.build();
    }

    public void onCreate() {
        super.onCreate();
        // The returned instance is discarded, so the call is made only to obtain the singleton at
        // startup.
        DictManager.getInstance(this);
    }

    public void onTerminate() {
        super.onTerminate();
        DictManager.getInstance(this).close();
    }
}
