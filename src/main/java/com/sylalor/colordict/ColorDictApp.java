package com.sylalor.colordict;

import android.app.Application;

import androidx.work.b_2;
import androidx.work.c_2;

import work.ConfigurationProvider;

import dict.index.DictManager;

public class ColorDictApp extends Application implements ConfigurationProvider {
    @Override
    public final c_2 getWorkManagerConfiguration() {
        b_2 builder = new b_2();
        builder.c();
        builder.b(new WorkerFactoryImpl());
        return builder.a();
    }

    /**
     * The result is discarded; the call is made only so the shared DictManager is set up when the
     * process starts.
     */
    public void onCreate() {
        super.onCreate();
        DictManager.getInstance(this);
    }

    public void onTerminate() {
        super.onTerminate();
        DictManager.getInstance(this).close();
    }
}
