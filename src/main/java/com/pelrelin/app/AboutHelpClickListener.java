/*
 * Help click handler: reads the help-center string resource, lowercases all of it, parses it as a
 * Uri and lets the user pick an app to view it.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AboutHelpClickListener implements View.OnClickListener
{
    final About aboutActivity;

    AboutHelpClickListener(final About view)
    {
        super();
        aboutActivity = view;
    }

    @Override
    public final void onClick(final View sender)
    {
        final Uri uri = Uri.parse(aboutActivity.getString(R.string.help_center_detail_conect).toLowerCase());
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        // A null title leaves the chooser with its default heading.
        aboutActivity.startActivity(Intent.createChooser(intent, null));
    }
}
