/*
 * Closes the download error dialog on any button press; nothing else happens on click.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DownloadErrorDismissListener implements DialogInterface.OnClickListener {
    final PictureBrowser browser;

    DownloadErrorDismissListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
