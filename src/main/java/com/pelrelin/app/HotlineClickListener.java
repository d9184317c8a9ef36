/*
 * On click, opens the phone dialer with the About screen's hotline_deatil number filled in;
 * ACTION_DIAL leaves the call to the user, so no call permission is needed.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class HotlineClickListener implements View.OnClickListener {
    final About about;

    HotlineClickListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("tel:" + this.about.getString(R.string.hotline_deatil));
        this.about.startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }
}
