/*
 * Starts IndexService whenever any broadcast reaches this receiver; the intent's action and extras
 * are never read.
 */
package com.sylalor.colordict;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylalor.colordict.service.IndexService;

public class DownloadReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, IndexService.class));
    }
}
