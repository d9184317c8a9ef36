/*
 * Broadcast receiver that responds to the delete-all-month-picture action by having its gallery
 * folder request group data again, using the group type saved in the activity's preferences.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.util.PreferenceHelper;

final class DeleteAllReceiver extends BroadcastReceiver
{
	final GalleryFolder folder;

	DeleteAllReceiver(GalleryFolder galleryfolder)
	{
		super();
		folder = galleryfolder;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("action_delete_all_month_picture"))
		{
			GalleryFolder.requestGroupData(folder, PreferenceHelper.getGroupType(folder.activity));
		}
	}
}
