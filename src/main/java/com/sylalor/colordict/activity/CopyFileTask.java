/*
 * Background task that copies data from the user-chosen document tree into the app, then
 * reindexes. onPreExecute sets skipIndexCheck and shows indeterminate progress on the UI thread,
 * doInBackground copies and records the migration status, and onPostExecute clears the flag, hides
 * the progress and calls refreshIndexState.
 */
package com.sylalor.colordict.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import util.UriPaths;

import com.sylalor.colordict.data.StreamCopier;

final class CopyFileTask extends AsyncTask<String, Integer, Long> {
    final Main activity;

    CopyFileTask(Main activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute()  {
        // Set before the copy begins so index checks are skipped while files are still being
        // written.
        activity.skipIndexCheck = true;
        activity.setProgressBarIndeterminateVisibility(true);
        activity.indexProgress.setIndeterminate(true);
        activity.indexingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Long doInBackground(final String... params) {
        Main a = activity;
        Uri documentTreeUri = a.documentTreeUri;
        // With no tree chosen nothing is copied and the migration status is left as it was;
        // onPostExecute still runs and reindexes.
        if (documentTreeUri != null) {
            byte[] buffer = new byte[8192];
            StreamCopier.copy(a, a.getContentResolver(), UriPaths.resolvePath(a, documentTreeUri), buffer);
            androidx.lifecycle.AppHelpers.setMigrationStatus(a, 1);
        }
        // onPostExecute does not read this value; 0 only satisfies the Long return type.
        return 0L;
    }

    @Override
    protected final void onProgressUpdate(Integer... progress) {            
    }

    @Override
    protected final void onPostExecute(final Long result) {
        Main a = activity;
        a.skipIndexCheck = false;
        a.setProgressBarIndeterminateVisibility(false);
        a.indexProgress.setIndeterminate(false);
        a.indexingView.setVisibility(View.GONE);
        // index the copied dictionaries now rather than on the next resume
        a.refreshIndexState();
    }
}
