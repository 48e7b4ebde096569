/*
 * Runs one download as an AsyncTask. onPreExecute resets the Download screen's bar and icon,
 * doInBackground copies the source into a file in the download directory, and onProgressUpdate and
 * onPostExecute update the screen on the main thread. Picked documents are read through the
 * content resolver; everything else comes over HTTP, and split archives are fetched part by part
 * into the same stream. On success a non-APK file is renamed into the dictionary data directory.
 * On any exception the partial file is deleted and false is returned.
 */
package com.sylalor.colordict.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictPaths;

import dict.index.DictManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file into the download folder while the Download screen shows its name and progress.
 * Archives ("ARCHIVE" from a typed URL, "DOCUMENT" from a picked file, "ZIP" from the data list)
 * are then moved into dictdata, where the next index check on Main's resume unpacks them. An "APK"
 * stays in the download folder and is handed to the package installer.
 */
final class DownloadTask extends AsyncTask<Uri, Integer, Boolean> {
    public final Download activity;
    final String type;
    /**
     * Number of parts of a split ZIP. It is used only when greater than 1; otherwise the single
     * URL is fetched.
     */
    final int split;

    /**
     * Set by doInBackground before the first progress update, which shows it.
     */
    String fileName;
    /**
     * Stays null if an exception comes before it is assigned, which is why the cleanup checks it.
     */
    File downloadFile;

    DownloadTask(Download activity, String type, int split) {
        this.activity = activity;
        this.type = type;
        this.split = split;
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBar.setMax(100);
        activity.progressBar.setProgress(0);
        activity.imageView.setImageResource(android.R.drawable.stat_sys_download);
    }

    @Override
    protected final Boolean doInBackground(final Uri... params) {
        Uri uri = params[0];
        DictPaths paths = DictPaths.getInstance(activity);
        try {
            ContentResolver resolver = activity.getContentResolver();
            // -1 means the size is unknown, so copy shows progress only at the end of each part.
            long size = -1;
            if ("DOCUMENT".equals(type)) {
                // Only the first row is read. A null cursor or an empty result leaves fileName
                // unset, and the Uri fallback below applies.
                Cursor c = resolver.query(uri, new String[] {
                        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            fileName = c.getString(0);
                            // The provider may store no size; size then stays -1.
                            if (!c.isNull(1)) {
                                size = c.getLong(1);
                            }
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            if (fileName == null) {
                // The last path segment serves as the name for URLs and for documents without a
                // display name, e.g. a URL ending in /files/en.zip gives en.zip.
                fileName = uri.getLastPathSegment();
            }

            new File(paths.getDownloadDir()).mkdirs();
            downloadFile = new File(paths.getDownloadFile(fileName));
            // Publishing 0 now shows the file name before any bytes arrive.
            publishProgress(0);

            OutputStream out = new FileOutputStream(downloadFile);
            try {
                if ("DOCUMENT".equals(type)) {
                    InputStream in = resolver.openInputStream(uri);
                    try {
                        copy(in, out, size, 0, 1);
                    } finally {
                        in.close();
                    }
                } else if ("ZIP".equals(type) && split > 1) {
                    // A split archive is served as numbered parts, the URL with ".1", ".2", ...
                    // up to ".<split>" appended; they are joined in order into one file.
                    for (int part = 0; part < split; part++) {
                        // part and split give each part its own share of the bar; for example,
                        // part 1 of 3 runs from 33 to 66.
                        fetch(uri.toString() + "." + (part + 1), out, part, split);
                    }
                } else {
                    fetch(uri.toString(), out, 0, 1);
                }
            } finally {
                out.close();
            }

            if ("APK".equals(type)) {
                // An APK stays in the download folder, where onPostExecute hands downloadFile to
                // the installer.
                return true;
            }
            File dest = new File(paths.getDictDataFile(fileName));
            new File(paths.getDictDataDir()).mkdirs();
            // The old file is deleted first, because how renameTo treats an existing target
            // depends on the platform.
            dest.delete();
            // renameTo reports failure by returning false, so the failure is turned into an
            // IOException that reaches the cleanup below.
            if (!downloadFile.renameTo(dest)) {
                throw new IOException("cannot move " + downloadFile + " to " + dest);
            }
            return true;
        } catch (Exception e) {
            // Every failure ends here, including a bad HTTP status in any part or a failed rename.
            // The partial file is removed so no truncated archive is left.
            DictManager.logError("Download failed " + e);
            if (downloadFile != null) {
                downloadFile.delete();
            }
            return false;
        }
    }

    /**
     * GETs url and appends the body to out; part and parts scale the progress of split downloads.
     */
    private void fetch(String url, OutputStream out, int part, int parts) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-2xx status in any part aborts the whole download, including the remaining
            // parts of a split archive.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                // getContentLengthLong is -1 when the server sends no length, which copy treats as
                // an unknown size.
                copy(in, out, conn.getContentLengthLong(), part, parts);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * size is -1 when unknown; the bar then stays at the part's start until the part ends.
     */
    private void copy(InputStream in, OutputStream out, long size, int part, int parts)
            throws IOException {
        byte[] buf = new byte[16384];
        long total = 0;
        int oldPercent = -1;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
            if (size > 0) {
                // The overall percent is the part's start plus the part's own fraction, divided
                // over all parts. For example, part 1 of 2 with 50 of 100 bytes gives (100 + 50) /
                // 2 = 75.
                int percent = (int) ((part * 100L + total * 100L / size) / parts);
                // Publishing only when the integer percent changes limits updates to about one per
                // percent, rather than one per 16 KB buffer.
                if (percent != oldPercent) {
                    oldPercent = percent;
                    publishProgress(percent);
                }
            }
        }
        // Marks the end of the part even when the size was unknown; for example, part 0 of 2 ends
        // at 50.
        publishProgress((part + 1) * 100 / parts);
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {
        activity.statusText.setText(activity.getString(R.string.downloading, fileName));
        activity.progressBar.setProgress(progress[0]);
    }

    /**
     * On success the screen closes itself shortly after; after a failure it stays with the message
     * until the user leaves.
     */
    @Override
    protected final void onPostExecute(final Boolean result) {
        // After a failure the bar stays where it stopped, and the finish runnable is never posted.
        if (!result) {
            activity.statusText.setText(activity.getString(R.string.download_failed, fileName));
            activity.imageView.setImageResource(android.R.drawable.stat_notify_error);
            return;
        }
        activity.progressBar.setProgress(100);
        activity.imageView.setImageResource(android.R.drawable.stat_sys_download_done);
        if ("APK".equals(type)) {
            activity.statusText.setText(activity.getString(R.string.installing, fileName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloadFile),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else {
            activity.statusText.setText(activity.getString(R.string.download_complete, fileName));
        }
        // The 1500 ms delay keeps the completion message visible before FinishActivityRunnable
        // runs with this task.
        activity.handler.postDelayed(new FinishActivityRunnable(this), 1500);
    }
}
