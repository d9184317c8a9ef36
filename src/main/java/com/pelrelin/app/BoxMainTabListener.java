/*
 * Click listener that leaves BoxSystemUpdateActivity for MainTabHost. It starts MainTabHost with
 * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance are cleared, and then finishes
 * the update screen.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

final class BoxMainTabListener
    implements android.view.View.OnClickListener
{

    final BoxSystemUpdateActivity activity;

    BoxMainTabListener(BoxSystemUpdateActivity boxsystemupdateactivity)
    {
        activity = boxsystemupdateactivity;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, MainTabHost.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
