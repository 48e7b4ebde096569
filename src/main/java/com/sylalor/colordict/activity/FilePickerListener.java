/*
 * Dialog button listener that opens the system document picker for any openable file of any type.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Neutral button of the download-URL dialog: picks an archive document instead; Dicts gets the
 * document Uri in onActivityResult under FILE_SELECT.
 */
final class FilePickerListener implements
DialogInterface.OnClickListener {
    final Dicts dicts;

    FilePickerListener(Dicts dicts) {
        this.dicts = dicts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as streams, which
        // DownloadTask reads through openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        dicts.startActivityForResult(intent, Dicts.FILE_SELECT);
    }
}
