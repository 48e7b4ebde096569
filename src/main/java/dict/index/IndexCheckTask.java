/*
 * Background task queued by DictManager.getInstance that preloads the index database when an
 * index.sense.cdi file exists in the dictionary directory.
 */
package dict.index;

import android.content.Context;

import app.archive.IndexDatabase;
import app.archive.IndexException;

import com.sylalor.colordict.data.DictPaths;

import synset.SynsetOptions;

import java.io.File;

final class IndexCheckTask implements Runnable {
	final DictManager manager;

	IndexCheckTask(DictManager mgr) {
		manager = mgr;
	}

	@Override
	public final void run() {
		try {
			Context ctx = manager.context;
			File sense_cdi = new File(DictPaths.getInstance(ctx).getDictFile(
					"index.sense.cdi"));

			if (!sense_cdi.exists()) {
				// Without the .cdi file there is nothing to preload, so the task returns quietly.
				return;
			}

			// An IndexException from preloading is swallowed, so a failed preload leaves no trace
			// and does not stop initialisation.
			IndexDatabase.getInstance().preload(SynsetOptions.DEFAULT);

		} catch (IndexException e) {
		}
	}
}
