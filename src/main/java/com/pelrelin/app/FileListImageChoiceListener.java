/*
 * Opens the camera or the image picker, depending on which dialog item was chosen. Both are
 * started through the parent activity, so that is where the results arrive.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class FileListImageChoiceListener implements
		DialogInterface.OnClickListener {

	final FileList activity;

	FileListImageChoiceListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Item 0 starts the camera and writes the photo to a new file. Any other index opens the
		// gallery.
		if (i == 0) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Stored on the activity so the result handler for request code 1 can find the photo
			// file.
			activity.cameraPhotoFile = FileList.createCameraFile(activity);
			intent.putExtra("output", Uri.fromFile(activity.cameraPhotoFile));
			activity.getParent().startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent("android.intent.action.PICK");
			intent.setType("image/*");
			// Request code 2 tells the gallery result apart from the camera result, which uses
			// code 1.
			activity.getParent().startActivityForResult(intent, 2);
		}
	}
}
