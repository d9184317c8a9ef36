/*
 * Click listener that closes the About screen it was built with, whatever view was clicked.
 */
package com.pelrelin.app;

import android.view.View;

final class AboutFinishListener
    implements android.view.View.OnClickListener
{

    final About about;

    AboutFinishListener(About about)
    {
        this.about = about;
    }

    public final void onClick(View view)
    {
    	about.finish();
    }
}
