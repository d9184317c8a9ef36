/*
 * Click listener that finishes the BoxSystemUpdateActivity passed to its constructor, whichever
 * view fired the click.
 */
package com.pelrelin.app;

import android.view.View;

final class BoxFinishListener
    implements android.view.View.OnClickListener
{

    final BoxSystemUpdateActivity activity;

    BoxFinishListener(BoxSystemUpdateActivity boxsystemupdateactivity)
    {
        activity = boxsystemupdateactivity;
    }

    public final void onClick(View v)
    {
    	activity.finish();
    }
}
