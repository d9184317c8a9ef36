package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {
    final PictureBrowser browser;

    DismissClickListener3(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
