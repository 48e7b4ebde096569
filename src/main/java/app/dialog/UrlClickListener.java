/*
 * Opens the company site in a viewing activity when the about dialog's button is tapped, tagging
 * the link with the app's package name.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UrlClickListener implements View.OnClickListener {
    final AboutDialog dialog;

    UrlClickListener(AboutDialog aboutDialog, String url) {
        this.dialog = aboutDialog;
        this.url = url;
    }

    private final String url;

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(url + "/?from=" + dialog.getContext().getPackageName());
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        dialog.getContext().startActivity(link);
    }

}
