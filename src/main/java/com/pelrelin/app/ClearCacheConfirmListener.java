/*
 * Confirm-button handler for clearing the cache. It shows a non-cancelable, indeterminate progress
 * dialog with no title, stores it in the settings activity's progressDialog field, and then starts
 * the activity's account thread.
 */
package com.pelrelin.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ClearCacheConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final SettingRowClickListener clickListener;

    ClearCacheConfirmListener(SettingRowClickListener clickListener2)
    {
        this.clickListener = clickListener2;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        clickListener.activity.progressDialog = ProgressDialog.show(clickListener.activity.hostContext, null, clickListener.activity.getString(R.string.cleaning_cache_ing), true, false, null);		    					
		// The dialog is shown first, so it is already up when the thread begins.
		SettingActivity.startAccountThread(clickListener.activity);
    }
}
