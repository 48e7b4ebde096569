package com.sylalor.colordict.service;

import dict.index.IndexNotifier;

/**
 * Runs on the service's handler thread and redraws the notification from the latest counters, so
 * current 3 of total 10 at 30 percent shows "(3/10)".
 */
final class ProgressNotifier implements Runnable {
    final IndexService indexService;

    ProgressNotifier(IndexService indexService) {
        this.indexService = indexService;
    }

    @Override
    public final void run() {
        IndexService indexService = this.indexService;
        int percent = indexService.progressPercent;
        int current = indexService.currentItem;
        int total = indexService.totalItems;
        IndexNotifier.getInstance(indexService)
                .show(IndexNotifier.getInstance(indexService).buildNotification(
                        "(" + current + "/" + total + ")", percent));
    }
}
