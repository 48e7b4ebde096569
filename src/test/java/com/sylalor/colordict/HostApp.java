/*
 * Test application that prepares each simulated process start before the app's own onCreate runs.
 * It clears the static "instance" field of seven singleton classes by reflection and writes the
 * two server URL properties back. It also mounts external storage and empties its folder, so each
 * test begins with fresh singletons and no leftover files.
 */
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
    /**
     * The servers as the run's command line names them (-Dwikipedia.base.url=…), else a closed
     * local port, so no run reaches the internet; set anew for each test, which may then point
     * them at the stand-in (standin.LocalServer).
     */
    static final String WIKIPEDIA = System.getProperty("wikipedia.base.url", "http://127.0.0.1:1/%s");
    /**
     * Both values are read once, when the class loads; onCreate writes them back on every start,
     * which undoes any change an earlier test made.
     */
    static final String DATALIST = System.getProperty("datalist.base.url", "http://127.0.0.1:1");

    @Override
    public void onCreate() {
        for (String name : new String[] {"com.sylalor.colordict.data.DictPaths",
                "dict.index.DictManager", "dict.index.IndexNotifier",
                "com.sylalor.colordict.data.LocaleSettings",
                "com.sylalor.colordict.data.DictListFetcher", "app.archive.ArchiveUtils",
                "app.archive.IndexDatabase"}) {
            try {
                // Every listed class must declare a static field named instance. A missing class
                // or field stops the start with an IllegalStateException naming the class.
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        System.setProperty("wikipedia.base.url", WIKIPEDIA);
        System.setProperty("datalist.base.url", DATALIST);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric keeps one external files folder for the whole run: empty it, as on a new device.
        File card = ShadowEnvironment.addExternalDir("sdcard");
        ArchiveUtils.deleteRecursively(card);
        card.mkdirs();
        // The app's onCreate runs last, so it finds reset singletons, the server properties and
        // mounted, empty storage.
        super.onCreate();
    }
}
