/*
 * Builds the on-device folder layout for dictionary files once and hands out paths inside it. The
 * base is the app's first external media directory, or a fixed fallback path when none is
 * reported. Under it sit download and dictdata, and the dictionary files go in dictdata/dict.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import java.io.File;

public final class DictPaths {
    private static DictPaths instance;

    String downloadDir;
    String dictDataDir;
    String dictDir;

    public static DictPaths getInstance(Context cm)
    {
        if (instance == null) {
            DictPaths idp = new DictPaths();
            String base_dir = "/storage/emulated/0/Android/media/com.sylalor.colordict";
            // The context is used only on the first call; later calls return the cached paths.
            File[] cdirs = cm.getExternalMediaDirs();
            if (cdirs != null && cdirs.length > 0) {
                base_dir =  cdirs[0].getAbsolutePath();
            }
            idp.downloadDir = base_dir + "/download";
            idp.dictDataDir = base_dir + "/dictdata";
            // For example, getDictFile("index.sense") gives base/dictdata/dict/index.sense.
            idp.dictDir = idp.dictDataDir + "/dict";
            instance = idp;
        }
        return  instance;
    }


    public final String getDownloadDir() {
        return  downloadDir;
    }

    public final String getDownloadFile(String name) {
        return downloadDir + "/" + name;
    }

    public final String getDictDataDir() {
        return  dictDataDir;
    }

    public final String getDictDataFile(String name) {
        return dictDataDir + "/" + name;
    }

    public final String getDictDir() {
        return  dictDir;
    }

    public final String  getDictFile(String name) {
        return dictDir + "/" + name;
    }

}
