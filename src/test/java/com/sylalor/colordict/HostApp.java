package com.sylalor.colordict;

import android.os.Environment;

import app.archive.ArchiveUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The host's part of a process start: mounted external storage with a media folder, and the
 * app's singletons as a new process finds them (Robolectric keeps statics between runs).
 */
public class HostApp extends ColorDictApp {
    @Override
    public void onCreate() {
        for (String name : new String[] {"com.sylalor.colordict.data.DictPaths",
                "dict.index.DictManager", "dict.index.IndexNotifier",
                "com.sylalor.colordict.data.LocaleSettings",
                "com.sylalor.colordict.data.DictListFetcher", "app.archive.ArchiveUtils"}) {
            try {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // Robolectric keeps that folder for the whole run: each start finds the media folder empty.
        for (File file : getExternalMediaDirs()[0].listFiles()) {
            ArchiveUtils.deleteRecursively(file);
        }
        super.onCreate();
    }
}
