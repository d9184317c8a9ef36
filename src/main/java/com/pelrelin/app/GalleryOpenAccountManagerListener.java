/*
 * Dialog button handler for GalleryFolder that opens CloudAccountManager and then dismisses the
 * dialog, starting the activity before the dismiss.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

final class GalleryOpenAccountManagerListener implements DialogInterface.OnClickListener {

	final GalleryFolder folder;
	
	GalleryOpenAccountManagerListener(GalleryFolder galleryFolder){
		this.folder = galleryFolder;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(folder.activity, CloudAccountManager.class);
		folder.startActivity(intent);
		dialog.dismiss();
	}

}
