/*
 * Reads the URL typed on the Dicts screen and, if it names an archive, opens the Download screen
 * with type ARCHIVE; otherwise shows an invalid-URL toast.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sylalor.colordict.R;

final class UrlDownloadClickListener implements
DialogInterface.OnClickListener {
    final Dicts dicts;

    UrlDownloadClickListener(Dicts dicts) {
        this.dicts = dicts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Dicts d = dicts;
        String url = d.urlInput.getText().toString().trim();
        // The whole string must be at least one character followed by .tar.gz, .tar.bz2, .tar or
        // .zip, with the extension matched case-insensitively; e.g. "dict.ZIP" passes, "dict.rar"
        // does not.
        if (url.matches("(.+(\\.(?i)(tar\\.gz|tar\\.bz2|tar|zip))$)")) {
            Intent intent = new Intent(d, Download.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("KEY_TYPE", "ARCHIVE");
            d.startActivity(intent);
        } else {
            Toast.makeText(d, R.string.invalid_url, Toast.LENGTH_LONG).show();
        }
    }
}
