/*
 * Opens the website from the registerpage_website string through a chooser of apps that handle a
 * view intent.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenWebsiteListener implements View.OnClickListener {
    final About about;

    OpenWebsiteListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View v) {
        // The text is lower-cased before parsing, so the resource may be written in any case.
        Uri uri = Uri.parse(this.about.getString(R.string.registerpage_website).toLowerCase());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.about.startActivity(Intent.createChooser(intent, null));
    }
}
