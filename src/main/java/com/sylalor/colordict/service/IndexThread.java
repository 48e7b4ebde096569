/*
 * Performs the indexing work the service planned, on its own thread. When the plan names an OBB
 * path it extracts that file and rescans, then walks the dict files, missing dictionaries and
 * missing defaults in that order, reporting progress before each item, and finally stops the
 * service.
 */
package com.sylalor.colordict.service;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.ObbExtractor;

import app.archive.ArchiveUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class IndexThread extends Thread {
    final IndexService indexService;
    int processedCount;

    IndexThread(IndexService indexService) {
        this.indexService = indexService;
    }

    @Override
    public final void run() {
        IndexService indexService;
        Iterator<String> missingDictIterator;
        // Starts at 1 so each report gives the 1-based position of the item about to be handled;
        // with three items in all, the reports pass 1, 2 and 3.
        this.processedCount = 1;
        indexService = this.indexService;
        String obbPath = indexService.indexPlan.obbPath;
        if (obbPath != null) {
            ObbExtractor.extractObb(indexService, obbPath);
            // The rescan replaces the plan, so every loop below reads the lists found after
            // extraction.
            indexService.indexPlan = indexService.indexManager.scanDictFiles();
        }

        Iterator<String> dictFileIterator = indexService.indexPlan.dictFiles.iterator();
        while (dictFileIterator.hasNext()) {
            String dictFilePath = dictFileIterator.next();
            this.indexService.indexManager.setProgress(
                    indexService.indexPlan.count(), this.processedCount);
            // Only a non-null extracted path is loaded; the counter advances either way so later
            // reports stay aligned.
            String extractedPath = ArchiveUtils.unzipArchive(this.indexService, dictFilePath, false);
            if (extractedPath != null) {
                this.indexService.wordIndex.load(extractedPath);
            }
            this.processedCount++;
        }

        missingDictIterator = indexService.indexPlan.missingDicts.iterator();
        while (missingDictIterator.hasNext()) {
            String missingDict = missingDictIterator.next();
            this.indexService.indexManager.setProgress(
                    indexService.indexPlan.count(), this.processedCount);
            // The "dict/wordnet" entry gets its own index build; any other missing entry is loaded
            // by its path.
            if (missingDict.equals("dict/wordnet")) {
                indexService.wordnetLoader.buildIndex();
            } else {
                this.indexService.wordIndex.load(missingDict);
            }
            this.processedCount++;
        }

        Iterator<String> defaultIterator = this.indexService.indexPlan.missingDefaults.iterator();
        while (defaultIterator.hasNext()) {
            String missingDefault = defaultIterator.next();
            this.indexService.indexManager.setProgress(this.indexService.indexPlan.count(),
                    this.processedCount);
            ArrayList<String> defaultList = new ArrayList<>();
            defaultList.add("DEFAULT/WIKIPEDIA");

            // Only "DEFAULT/WIKIPEDIA" is acted on, inserted with its name from string resources;
            // other entries are skipped but still counted.
            if (defaultList.contains(missingDefault)) {
                if (missingDefault.equals("DEFAULT/WIKIPEDIA")) {
                    this.indexService.dictionaryStore
                            .insertDict(5, this.indexService.getString(R.string.wikipedia),
                                    0, "g", "DEFAULT/WIKIPEDIA", 0);
                }
            }
            this.processedCount++;
        }
        // Stopping the service runs its onDestroy, which releases the wake lock and removes the
        // notification.
        this.indexService.stopSelf();
    }
}
