/*
 * When the view is clicked, opens a chooser of apps that can handle a mailto link to the address
 * in the About screen's email_deatil string.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class EmailClickListener implements View.OnClickListener {
    final About about;

    EmailClickListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("mailto:" + this.about.getString(R.string.email_deatil));
        this.about.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), null));
    }
}
